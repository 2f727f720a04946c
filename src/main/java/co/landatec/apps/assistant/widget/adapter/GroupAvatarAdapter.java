/*
 * Lays out group members as avatar cells with names and treats the final list entry as an
 * add-member cell, which shows a fixed drawable instead of an avatar. Cells are recycled through a
 * ViewHolder kept in the view tag.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class GroupAvatarAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;

    List<GroupContactVo> lists;
    private int screenWidth;

    private Context mContext;
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    /**
     * The context is cast to Activity to read the display metrics, so passing any other Context
     * type throws a ClassCastException.
     */
    public GroupAvatarAdapter(Context context, List<GroupContactVo> vos) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        lists = vos;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is used only for freshly inflated cells; for a recycled cell it is replaced
        // by the one already stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        GroupContactVo vo = (GroupContactVo) getItem(position);
        View convertView1;
        if (convertView == null) {
            convertView1 = mInflater.inflate(R.layout.item_chat_avatar, parent, false);
            viewHolder.detailPic = (ImageView) convertView1.findViewById(R.id.imageView);
            viewHolder.detailPic.getLayoutParams();
            viewHolder.text = (TextView) convertView1.findViewById(R.id.text_chatgird);
            convertView1.setTag(viewHolder);
        } else {
            convertView1 = convertView;
            viewHolder = (ViewHolder) convertView1.getTag();
        }
        // the last cell is the "add member" button
        if (position == lists.size() - 1) {
            viewHolder.detailPic.setImageResource(R.drawable.g_add_image);
        } else {
            // Every cell except the last sets its image here, and the last sets its drawable
            // above, so recycled cells never keep an earlier avatar; both branches request a 90 by
            // 90 square image.
            if (TextUtils.isEmpty(vo.getAvatar())) {
                imageViewUtils.displaySquaredImage(mContext, "", viewHolder.detailPic, 90, 90);
            } else {
                imageViewUtils.displaySquaredImage(mContext, vo.getAvatar(), viewHolder.detailPic, 90, 90);
            }
        }
        // The name is set for every position, the final add-member cell included, so that entry's
        // name appears under the add image.
        viewHolder.text.setText(vo.getName());
        return convertView1;
    }

    private class ViewHolder {
        ImageView detailPic;
        TextView text;
    }
}
