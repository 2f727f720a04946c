/*
 * Backs a checkable contact list in which each row shows an avatar, a driver name and a plate
 * number. Each row's checkbox mirrors the checked flag stored on the ContactData object itself.
 * Bulk and single check changes set those flags and then call notifyDataSetChanged, so getView
 * redraws every box from the model. hasAllChecked reads the same flags back.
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

public class LoadContactsSubAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: addData copies entries into this list rather than keeping the caller's
     * list object.
     */
    private List<ContactData> contacts = new ArrayList<ContactData>();
    private Context context = null;
    private LayoutInflater inFlater = null;
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    public LoadContactsSubAdapter(Context context) {
        this.context = context;
        this.inFlater = LayoutInflater.from(context);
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
        // Ids are plain positions, so an id points at a different contact after addData replaces
        // the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // New rows are inflated only when there is no view to recycle; the ViewHolder stored
            // as the tag saves the findViewById lookups on reuse.
            convertView = inFlater.inflate(R.layout.item_contact_sub_check, null);

            viewHolder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
            viewHolder.plateNumber = (TextView) convertView.findViewById(R.id.plate_number);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_contact);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactData contactData = getItem(position);

        // 显示头像
        imageViewUtils.displaySquaredImage(context, contactData.getAvatar(), viewHolder.avatar, 60, 60);
        viewHolder.driverName.setText(contactData.getName());
        viewHolder.plateNumber.setText(contactData.getPlateNumber());
        // The checkbox is set from the model on every bind, so a recycled row never keeps the
        // previous contact's check state.
        viewHolder.checkBox.setChecked(contactData.isChecked());

        return convertView;
    }

    private class ViewHolder {
        public TextView driverName;
        public TextView plateNumber;
        public ImageView avatar;
        public CheckBox checkBox;
    }

    public boolean isEmpty() {
        return contacts.isEmpty();
    }

    /**
     * 清空列表
     */
    public void clear() {
        // Does not notify the list view, so what is on screen stays stale until the next
        // notifyDataSetChanged or addData.
        contacts.clear();
    }

    /**
     * @param data 要添加的数据清单
     */
    public void addData(List<ContactData> data) {
        // Replaces the rows rather than appending to them. An empty list is ignored, so the
        // current rows stay shown.
        if (!data.isEmpty()) {
            clear();
            this.contacts.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置/取消全选
     *
     * @param isCheckAll 是否全部选中
     */
    public void setCheckedOnList(boolean isCheckAll) {
        for (ContactData contactData : contacts) {
            contactData.setChecked(isCheckAll);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否全部条目被选中
     *
     * @return true：如果全部条目被选中
     */
    public boolean hasAllChecked() {
        // Starts as true, so an empty list counts as all checked; the loop stops at the first
        // unchecked contact.
        boolean isAllChecked = true;
        for (ContactData contactData : contacts) {
            if (!contactData.isChecked()) {
                isAllChecked = false;
                break;
            }
        }
        return isAllChecked;
    }

    /**
     * 根据传入的条目标识确定选中/取消
     *
     * @param pos       条目标识
     * @param isChecked true:选中，false:取消
     */
    public void setCheckOnOne(int pos, boolean isChecked) {
        ContactData data = getItem(pos);
        data.setChecked(isChecked);
        // Writes the same object back at its own index, so only the flag set above changes. pos
        // must lie in 0..getCount()-1, or getItem throws.
        contacts.set(pos, data);
        notifyDataSetChanged();
    }
}
