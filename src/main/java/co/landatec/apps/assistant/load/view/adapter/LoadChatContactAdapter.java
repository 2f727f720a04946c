/*
 * Backs a list of contacts who applied, one row per ApplyData. Each row shows the contact's avatar
 * image, or a plain circle with the first character of the name when there is no avatar. The row
 * at selectedPosition is drawn fully opaque on the active-tab background, and the others are
 * dimmed on a transparent one. An unread dot follows the DAO's unread count, which is queried
 * again on every bind, and the applied dot is kept hidden.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class LoadChatContactAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, held without copying; changes to it appear after notifyDataSetChanged.
     */
    private List<ApplyData> mInvites;
    private LayoutInflater mInflater;
    private ImageViewUtils imageViewUtils;
    private ContentResolverDAO resolverDAO;

    private static class ViewHolder {
        RelativeLayout layoutContactTab;
        ImageView avatar;
        TextView name;
        TextView unreadDot;
        TextView appliedDot;
    }

    public LoadChatContactAdapter(Context context, List<ApplyData> applies){
        mContext=context;
        mInvites=applies;
        mInflater=LayoutInflater.from(mContext);
        imageViewUtils = new ImageViewUtils();
        resolverDAO = new ContentResolverDAO();
    }

    @Override
    public int getCount() {
        return mInvites.size();
    }

    @Override
    public ApplyData getItem(int i) {
        return mInvites.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only stores the index. Call notifyDataSetChanged afterwards for the highlight to move,
     * because nothing here refreshes the rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition = 0;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.item_load_chat_contact, viewGroup, false);
            vh.layoutContactTab = (RelativeLayout) view.findViewById(R.id.layout_contact_tab);
            vh.avatar = (ImageView) view.findViewById(R.id.img_avatar);
            vh.name = (TextView) view.findViewById(R.id.txt_user_name);
            vh.unreadDot = (TextView) view.findViewById(R.id.unread_dot);
            vh.appliedDot = (TextView) view.findViewById(R.id.applied_dot);

            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        final ApplyData loadContactVo = getItem(i);

        String avatar = loadContactVo.getContact().getAvatar();

        Integer online = 1;
        if (StringUtils.isNotBlank(avatar)){
            if (online==1){
                imageViewUtils.displayCircleImage(mContext, avatar, vh.avatar, 0xFF00FF00, 1);
            }else{
                imageViewUtils.displayCircleImage(mContext, avatar, vh.avatar, 0xFFCCCCCC, 1);
            }

            // The name view is emptied when an image is shown, so a reused row keeps no initial
            // from an earlier contact.
            vh.name.setText("");
        }else {
            if (online==1){
                vh.avatar.setImageResource(R.drawable.shape_circle_green);
            }else{
                vh.avatar.setImageResource(R.drawable.shape_circle_gray);
            }

            // The name must be non-empty here, because substring(0,1) throws on an empty string.
            vh.name.setText(loadContactVo.getContact().getName().substring(0,1));
        }

        // setAlpha takes 0 to 255: 255 is opaque, and 175 leaves the other avatars at about 69%
        // opacity.
        vh.avatar.setAlpha(selectedPosition == i ? 255:175);;

        vh.layoutContactTab.setBackgroundResource(selectedPosition == i ? R.drawable.active_tab:R.color.transparent);

        // Any unread count above zero shows the dot. Zero hides it, which also clears a dot left
        // on a reused row.
        int count = resolverDAO.getUnreadCount(loadContactVo.getContact().getUid(), 1);
        if(count > 0){
            vh.unreadDot.setVisibility(View.VISIBLE);
        }else{
            vh.unreadDot.setVisibility(View.GONE);
        }

        vh.appliedDot.setVisibility(View.GONE);

        return view;
    }
}
