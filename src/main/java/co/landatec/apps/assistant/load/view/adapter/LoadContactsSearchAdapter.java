/*
 * Backs a flat checklist of contacts: each row shows the avatar, name, fleet name and a checkbox
 * that mirrors the contact's checked flag. addData replaces the shown contacts. setCheckOnOne
 * writes a new checked state onto the contact itself and refreshes, so the checkbox follows the
 * data on the next bind.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadContactsSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter, but addData copies only references into it, so the ContactData objects
     * are shared with the caller's list.
     */
    private List<ContactData> contacts = new ArrayList<>();
    private LayoutInflater inFlater;
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    public  LoadContactsSearchAdapter(Context context) {
        this.context = context;
        inFlater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ContactData getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inFlater.inflate(R.layout.item_contact_search_check, null);
            viewHolder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
            viewHolder.fleetName = (TextView) convertView.findViewById(R.id.fleet_name);
            viewHolder.avatar =  (ImageView) convertView.findViewById(R.id.contact_avatar);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_contact);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ContactData contact = getItem(position);

        imageViewUtils.displaySquaredImage(context, contact.getAvatar(), viewHolder.avatar, 60, 60);
        viewHolder.driverName.setText(contact.getName());
        viewHolder.fleetName.setText(contact.getFleetName());
        // Set on every bind, so a reused row never keeps another contact's check mark.
        viewHolder.checkBox.setChecked(contact.isChecked());

        return convertView;
    }

    private class ViewHolder {
        public TextView driverName;
        public TextView fleetName;
        public ImageView avatar;
        public CheckBox checkBox;
    }

    public boolean isEmpty() {
        return contacts.isEmpty();
    }

    /**
     * clear the contact list
     */
    public void clear() {
        contacts.clear();
    }

    /**
     * An empty list leaves the current contacts in place; a non-empty one replaces them entirely.
     * Example: with 3 contacts shown, addData of an empty list still shows 3, and addData of 2
     * contacts shows those 2.
     */
    public void addData(List<ContactData> datas) {
        if (!datas.isEmpty()) {
            clear();
            this.contacts.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setCheckOnOne(int position, boolean checked) {
        ContactData contactData = getItem(position);
        contactData.setChecked(checked);
        // The same object is already at this position and was changed in place, so the list keeps
        // its contents. The change is also seen by any other holder of that object.
        contacts.set(position, contactData);
        //trigger refresh
        notifyDataSetChanged();
    }

}
