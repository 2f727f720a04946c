/*
 * Contact list adapter with a checkbox per row, used for picking contacts. Each row shows avatar,
 * name, description and an alphabetical section header taken from the indexer. Checking or
 * unchecking writes the selection flag onto the ContactSelData item and reports it, with its
 * position, to the listener given at construction. Rows already selected when bound show a checked
 * checkbox that cannot be clicked.
 */
package co.landatec.apps.assistant.contact.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.model.ContactSelData;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;

public class ContactListCheckAdapter extends BaseAdapter
{
    private Context mContext;
    private ArrayList<ContactSelData> mContacts;
    private LayoutInflater mInflater;
    private AlphabetIndexer mIndexer;
    /**
     * Receives every check and uncheck made on a row; it is called without a null check, so the
     * constructor must be given a listener.
     */
    private CheckboxSelectedListener listenner;
    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    private String[] filterStrs;
    public ContactListCheckAdapter(Context context, ArrayList<ContactSelData> contacts,CheckboxSelectedListener mlisenner)
    {
        mContext = context;
        mContacts = contacts;
        mInflater = LayoutInflater.from(mContext);
        filterStrs = context.getResources().getStringArray(R.array.filter_str_list);
        listenner=mlisenner;
    }

    @Override
    public int getCount()
    {
        return mContacts.size();
    }

    @Override
    public ContactData getItem(int position)
    {
        // Returns the ContactSelData item typed as ContactData, which compiles because
        // ContactSelData is a subtype.
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // 每次都重新创建视图，不复用 convertView
        convertView = mInflater.inflate(R.layout.item_contact_check, null);
        ViewHolder holder = new ViewHolder();
        holder.sortKeyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);
        holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
        holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
        holder.contactDes = (TextView) convertView.findViewById(R.id.contact_des);
        holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_contact);
        holder.avatar=(ImageView) convertView.findViewById(R.id.contact_avatar);
        final ContactSelData contact = mContacts.get(position);
        Log.d("tag","avator"+contact.getAvatar());
        // The avatar is requested at 60 by 60 for every row, using whatever value the item holds.
        imageViewUtils.displaySquaredImage(mContext, contact.getAvatar(), holder.avatar, 60, 60);

        holder.contactName.setText(contact.getName());
        holder.contactDes.setText(contact.getDes());
        // The indexer is used without a null check, so setIndexer must be called before the list
        // first draws; a header shows only on the first row of each section.
        int section = mIndexer.getSectionForPosition(position);
        Log.d("haoyun", "section index:" + section);
        if (position == mIndexer.getPositionForSection(section))
        {
            holder.sortKey.setText(contact.getSortkey());
            holder.sortKeyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.sortKeyLayout.setVisibility(View.GONE);
        }

        // A selected row is checked and made unclickable; since every row is freshly inflated,
        // that locked state never leaks into another row.
        if (contact.isSelect())
        {
            holder.checkbox.setChecked(true);
            holder.checkbox.setClickable(false);
        }
        else
        {
            holder.checkbox.setChecked(false);
        }
        // 设置点击监听事件
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            // The listener is attached after the initial setChecked, so restoring the saved state
            // does not trigger these callbacks.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked){
                    contact.setSelect(true);
                    // The position passed is the adapter position at bind time, captured through
                    // the final parameter.
                    listenner.selected(contact,position);
                }else {
                    contact.setSelect(false);
                    listenner.unselected(contact,position);
                }
            }
        });
        return convertView;
    }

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
        CheckBox checkbox;
        ImageView avatar;
    }
    public interface CheckboxSelectedListener{
        void selected(ContactSelData contact,int selectedPosition);
        void unselected(ContactSelData contact,int unselectedPosition);
    }
}
