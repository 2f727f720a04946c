/*
 * Lists received contact invites and lets the user accept one from its row. The list starts empty
 * and is replaced through resetMInvites or, after a successful accept, by re-reading the received
 * invites from ContactDao. Accepting calls the contact API, marks the invite as received in the
 * local store, reloads and redraws the list, and queues a fleet sync job. The button's look comes
 * from setAddedBtnStyle and setToAddBtnStyle.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.job.BaseSyncDataJob;
import co.landatec.apps.lib.util.ViewUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NewContactListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<InviteVo> mInvites;
    private ImageViewUtils imageViewUtils;

    public NewContactListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        imageViewUtils = new ImageViewUtils();
        // Starts empty, so getCount returns 0 before the first call to resetMInvites.
        mInvites = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mInvites.size();
    }

    @Override
    public Object getItem(int position) {
        return mInvites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the given list by reference and redraws; a null list would fail in getCount.
     */
    public void resetMInvites(List<InviteVo> invites) {
        this.mInvites = invites;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made by the caller affect the adapter directly.
     */
    public List<InviteVo> getMInvites() {
        return mInvites;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        InviteVo inviteVo = (InviteVo) getItem(position);
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_contact_new, parent, false);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.invite_avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.invite_name);
            viewHolder.msg = (TextView) view.findViewById(R.id.invite_msg);
            viewHolder.accept = (Button) view.findViewById(R.id.invite_accept);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        imageViewUtils.displaySquaredImage(mContext, inviteVo.getAvatar(), viewHolder.avatar, 60, 60);
        viewHolder.name.setText(inviteVo.getName());
        viewHolder.msg.setText(inviteVo.getMsg());

        // viewHolder is reassigned in the recycling branch, so the anonymous listeners need a
        // final copy to capture.
        final ViewHolder finalViewHolder = viewHolder;
        // Status 1 shows the disabled added style and any other status shows the enabled accept
        // style. Each style sets the text, background, colour and enabled state, so a recycled row
        // never keeps the previous invite's button.
        if (inviteVo.getStatus() == 1) {
            setAddedBtnStyle(finalViewHolder);
        } else {
            setToAddBtnStyle(finalViewHolder);
        }
        viewHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new listener is attached on every bind and replaces the one from the row's
                // previous item.
                ApiFactory.contactApi().acceptInvite(inviteVo.getUid(), new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        // The button switches to the added style as soon as the server reports
                        // success, before the list is reloaded.
                        setAddedBtnStyle(finalViewHolder);
                        // The local record is updated before queryReceiveInviteMessage runs, so
                        // the reloaded list already carries the accepted state.
                        ContactDao.getInstance().updateInviteMessageReceived(inviteVo.getUid(), AppStore.Haoyun_Invite_Message.InviteMessageType.RECEIVE, AppStore.Haoyun_Invite_Message.InviteMessageStatus.YES_RECEIVE);
                        mInvites = ContactDao.getInstance().queryReceiveInviteMessage();
                        notifyDataSetChanged();
                        // A SyncFleetsJob with the MID value is queued after each successful
                        // accept.
                        MainApplication.getJobManager().addJob(new SyncFleetsJob(BaseSyncDataJob.MID));
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On failure the button keeps its accept style and nothing is written
                        // locally; the user sees a toast saying that accepting failed.
                        super.onFailure(error, content);
                        Log.d("onFailure", error.toString());
                        Util.showToast(mContext, "接受联系人申请失败");
                    }
                });
            }
        });
        return view;
    }

    /**
     * Enabled accept style: label, success background and white text; it also re-enables the
     * button on recycled rows.
     */
    public void setToAddBtnStyle(ViewHolder viewHolder) {
        viewHolder.accept.setText("同意");
        ViewUtils.setBackground(viewHolder.accept, mContext.getResources().getDrawable(R.drawable.btn_success_selector));
        viewHolder.accept.setTextColor(Color.WHITE);
        viewHolder.accept.setEnabled(true);
    }

    public void setAddedBtnStyle(ViewHolder viewHolder) {
        viewHolder.accept.setText("已添加");
        ViewUtils.setBackground(viewHolder.accept,
                mContext.getResources().getDrawable(R.drawable.btn_default_selector));
        viewHolder.accept.setTextColor(Color.parseColor("#666666"));
        viewHolder.accept.setEnabled(false);
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView msg;
        Button accept;
    }

}
