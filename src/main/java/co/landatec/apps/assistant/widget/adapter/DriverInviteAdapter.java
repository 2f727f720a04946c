/*
 * Renders each GroupInviteData as a contact row whose button and click behaviour depend on
 * getIsAppLogin(). Rows with value 0 get an SMS invite button that opens the messaging app with
 * the phone number and a prefilled invite text. Any other value shows the avatar, a disabled
 * "added" button and a row click that opens ContactInfoActivity. On that click the adapter checks
 * ContactDao for the uid first and, if it is absent, fetches the contact through the contact API
 * and stores it locally, so the info screen opens only once local data exists or the fetch has
 * succeeded.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.model.GroupInviteData;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.util.ViewUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class DriverInviteAdapter extends BaseAdapter implements IConstants {
    private Context mContext;
    /**
     * Backing list held by reference; getCount and getItem read it directly, so changes the caller
     * makes show up once the adapter is notified.
     */
    private List<GroupInviteData> mContacts;
    private LayoutInflater mInflater;
    ImageViewUtils imageViewUtils;
    /**
     * Local contact store that decides whether a row click can open the info screen directly or
     * must fetch the contact first.
     */
    ContactDao contactDao;

    public DriverInviteAdapter(Context context, List<GroupInviteData> contacts) {
        mContext = context;
        mContacts = contacts;
        contactDao = new ContactDao();
        mInflater = LayoutInflater.from(mContext);
        imageViewUtils = new ImageViewUtils();
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Object getItem(int i) {
        return mContacts.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and row are inflated on every call and convertView is not read, so each row
        // starts with default widget state and no listener left over from another item.
        ViewHolder viewHolder = new ViewHolder();
        final GroupInviteData item = (GroupInviteData) getItem(position);
        View view = mInflater.inflate(R.layout.item_contact_phone_add, null);
        viewHolder.contactName = (TextView) view.findViewById(R.id.contact_name);
        viewHolder.contactDes = (TextView) view.findViewById(R.id.contact_phone);
        viewHolder.contactAvatar = (ImageView) view.findViewById(R.id.contact_avatar);
        viewHolder.invite = (Button) view.findViewById(R.id.contact_invite);
        view.setTag(viewHolder);
        viewHolder.contactName.setText(item.getName());
        viewHolder.contactDes.setText(item.getDes());
        // Value 0 selects the SMS-invite branch; any other value, negative ones included, selects
        // the added-contact branch.
        if (0 == item.getIsAppLogin()) {
            viewHolder.contactAvatar.setVisibility(View.GONE);
            ViewUtils.setBackground(viewHolder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
            viewHolder.invite.setTextColor(mContext.getResources().getColor(R.color.light_blue));
            viewHolder.invite.setText("短信邀请");
            viewHolder.invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sms: URI addresses the item's phone number, and the sms_body extra
                    // prefills the invite message in the messaging app.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("sms:" + item.getPhone()));
                    intent.putExtra("sms_body", mContext.getString(R.string.invite_message));
                    mContext.startActivity(intent);
                }
            });
            // Clearing the row listener leaves only the button clickable in this branch.
            view.setOnClickListener(null);
        } else {
            viewHolder.contactAvatar.setVisibility(View.VISIBLE);
            imageViewUtils.displaySquaredImage(mContext, item.getAvatar(), viewHolder.contactAvatar, 60, 60);
            ViewUtils.setBackground(viewHolder.invite, mContext.getResources().getDrawable(R.drawable.btn_default_selector));
            viewHolder.invite.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
            // The button is disabled, so in this branch only the row click set below reacts.
            viewHolder.invite.setEnabled(false);
            viewHolder.invite.setText("已添加");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A contact already stored locally opens at once; otherwise it is fetched by
                    // uid, inserted with the value 1, and opened only if the fetch succeeds.
                    if (contactDao.isInContact(item.getUid())) {
                        startContactInfoActivity(item.getUid());
                    } else {
                        ApiFactory.contactApi().getContact(item.getUid(), new JsonResultHandler<ContactData>() {
                            @Override
                            public void handleJsonData(JsonDataResult<ContactData> dataResult) {
                                ContactData vo = dataResult.getData(ContactData.class);
                                contactDao.insert(vo, 1);
                                startContactInfoActivity(item.getUid());
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // On failure nothing is inserted and the info screen is not
                                // opened; the user sees a toast saying the contact lookup failed.
                                super.onFailure(error, content);
                                Util.showToast(mContext, "查找联系人资料失败");
                                Log.d("onFailure", error.toString());
                            }
                        });
                    }
                }
            });
        }
        return view;
    }

    /**
     * Opens ContactInfoActivity with the uid and a flag marking the group invite as the source. No
     * new-task flag is added, so mContext is expected to be an Activity.
     */
    private void startContactInfoActivity(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("params_user_id", uid);
        bundle.putBoolean("params_contact_from_group_invite", true);
        Intent intent = new Intent(mContext, ContactInfoActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private static class ViewHolder {
        TextView contactName;
        TextView contactDes;
        ImageView contactAvatar;
        Button invite;
    }

}
