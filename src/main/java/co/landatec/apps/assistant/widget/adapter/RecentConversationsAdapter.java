package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

/**
 * Recent conversations to choose from (forwarding): one row per LastMsgVo with its avatar and
 * display name. An item's id is its position in the given list.
 */
public class RecentConversationsAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final List<LastMsgVo> mList;
    private final ImageViewUtils imageViewUtils = new ImageViewUtils();

    public RecentConversationsAdapter(Context context, List<LastMsgVo> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LastMsgVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recent_conversation, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.textName = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LastMsgVo vo = getItem(position);
        if (TextUtils.isEmpty(vo.getAvatar())) {
            viewHolder.imgAvatar.setImageResource(R.drawable.user_default_avatar_circle);
        } else {
            imageViewUtils.displayCircleImage(mContext, vo.getAvatar(), viewHolder.imgAvatar);
        }
        viewHolder.textName.setText(vo.getDisplay_name());
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgAvatar;
        TextView textName;
    }
}
