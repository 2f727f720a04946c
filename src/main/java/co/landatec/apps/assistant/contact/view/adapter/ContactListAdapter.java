/*
 * List adapter for contacts that shows each row's name, description and avatar, an optional
 * alphabetical section header, and an invite-to-fleet button. The button appears only when three
 * things hold: the local store has at least one manager-type fleet, the contact has a description,
 * and the contact is not already a driver in a local fleet. Tapping it opens the fleet chooser
 * with the contact's uid and phone. Headers depend on an AlphabetIndexer supplied through
 * setIndexer.
 */
package co.landatec.apps.assistant.contact.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Held by reference; replace it through setContacts so the list view is told to redraw.
     */
    private ArrayList<ContactData> mContacts;
    private LayoutInflater mInflater;
    /**
     * May stay null, in which case no section headers are drawn.
     */
    private AlphabetIndexer mIndexer;

    private ImageViewUtils imageViewUtils;

    public ContactListAdapter(Context context, ArrayList<ContactData> contacts)
    {
        mContext = context;
        mContacts = contacts;
        mInflater = LayoutInflater.from(mContext);
        imageViewUtils = new ImageViewUtils();
    }

    @Override
    public int getCount()
    {
        return mContacts.size();
    }

    @Override
    public ContactData getItem(int position)
    {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so they change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_contact, null);
            holder = new ViewHolder();
            holder.sortKeyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);
            holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
            holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
            holder.contactDes = (TextView) convertView.findViewById(R.id.contact_des);
            holder.addToFleet = (TextView) convertView.findViewById(R.id.add_to_fleet);
            holder.avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactData contact = mContacts.get(position);
        holder.contactName.setText(contact.getName());
        holder.contactDes.setText(contact.getDes());
        if (!StringUtils.isEmpty(contact.getAvatar()))
        {
            // Loads the avatar at 90 by 90; an empty avatar string falls back to the bundled
            // default image.
            imageViewUtils.displaySquaredImage(mContext, contact.getAvatar(), holder.avatar, 90, 90);
        }
        else
        {
            holder.avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default_avatar_squared));
        }
        // 判断是否展示邀请加入车队功能(该联系人没有在本地车队中就显示，反之）
        List<FleetData> fleetDataList = FleetDao.getInstance().getFleets(AppStore.Haoyun_Fleet.FleetType.MANAGER_TYPE.getVal());
        // The fleet list is queried from the DAO for every row bound. The button also needs a
        // non-empty description, so a contact without one never gets it.
        if (!fleetDataList.isEmpty() && !StringUtils.isEmpty(contact.getDes()))
        {
            // Looked up by the contact's uid; a null result means the contact is in no local
            // fleet, so the invite button is offered.
            if (FleetDao.getInstance().getDriverByUid(contact.getUid()) == null) {

                holder.addToFleet.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind, so a recycled row invites the contact
                // it now shows, not the one it held before.
                holder.addToFleet.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // 去选择车队，并发送邀请  (联系人加入车队入口）
                        Intent intent = new Intent(mContext,
                                FleetChooseJoinActivity.class);
                        // The chooser receives the contact's uid and phone plus the current user's
                        // name, along with fixed flags for vehicle, local fleets and direct
                        // invite.
                        intent.putExtra("uid", contact.getUid());
                        intent.putExtra("phone", contact.getPhone());
                        intent.putExtra("name", UserController.getName());
                        intent.putExtra("hasVehicle", true);
                        intent.putExtra("hasFleetsAtLocal", true);
                        intent.putExtra("isDirectInviteContact", false);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                //已在本地车队中 不显示“加入车队”
                holder.addToFleet.setVisibility(View.GONE);
            }

        }else {
            //没有本地车队或联系人描述为空时不显示“加入车队”
            holder.addToFleet.setVisibility(View.GONE);
        }

        if (mIndexer == null) {
            holder.sortKey.setVisibility(View.GONE);
            holder.sortKeyLayout.setVisibility(View.GONE);
        }else{
            // Example: if positions 0 to 2 start with A and 3 to 5 with B, position 3 maps to
            // section 1, whose first position is 3, so its header shows. Position 4 maps to the
            // same section but is not its first row, so its header is hidden.
            int section = mIndexer.getSectionForPosition(position);
            if (position == mIndexer.getPositionForSection(section)) {
                holder.sortKey.setText(contact.getSortkey());
                holder.sortKeyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.sortKeyLayout.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }

    /**
     * Swaps the backing list and triggers a redraw; the indexer is not touched here and must be
     * replaced separately if the order changes.
     */
    public void setContacts(ArrayList<ContactData> contacts) {
        mContacts = contacts;
        notifyDataSetChanged();
    }
    
    /**
     * Does not notify the list, so set it before the data is shown or call setContacts afterwards.
     */
    public void setIndexer(AlphabetIndexer indexer)
    {
        mIndexer = indexer;
    }

    private static class ViewHolder
    {
        LinearLayout sortKeyLayout;
        TextView sortKey;
        /**
         * 联系人名称
         */
        TextView contactName;
        /**
         * 联系人职位
         */
        TextView contactDes;
        TextView addToFleet;

        ImageView avatar;

    }
}
