/*
 * Backs a grid of icon-and-label buttons with a caller-supplied list of ChatGridVo, each cell
 * showing the item's image resource and name. The adapter keeps a reference to that list, not a
 * copy, so resetFirstBtn edits the shared first item in place and then asks the grid to redraw.
 * Cells are recycled through a ViewHolder stored as each view's tag.
 */
package co.landatec.apps.assistant.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.ChatGridVo;

import java.util.List;

public class ChatGridAdapter extends BaseAdapter {

    List<ChatGridVo>  chatGridVoList;
    private final LayoutInflater mInflater;


    /**
     * The list is held as given, so later changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public ChatGridAdapter(Context context,List<ChatGridVo> vos) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatGridVoList = vos;
    }

    @Override
    public int getCount() {
        return chatGridVoList.size();
    }

    @Override
    public ChatGridVo getItem(int position) {
        return chatGridVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *改变第一个Item
     * @param name
     * @param resId
     */
    public void resetFirstBtn(String name,int resId){
        // Requires a non-empty list, since get(0) on an empty one throws
        // IndexOutOfBoundsException; the notifyDataSetChanged call that follows makes the grid
        // rebind so the new label and icon show.
        chatGridVoList.get(0).setName(name);
        chatGridVoList.get(0).setImgResId(resId);
        notifyDataSetChanged();
    }

    public View getView(int position,View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder = new ViewHolder();
        ChatGridVo vo = getItem(position);
        // A view is inflated only when none is offered for recycling; a recycled view already
        // carries its ViewHolder in the tag set below.
        if (v == null) {
            v = mInflater.inflate(R.layout.item_chat_add, parent, false);
            viewHolder.detailPic = (ImageView) v.findViewById(R.id.imageView);
            viewHolder.text=(TextView)v.findViewById(R.id.text_chatgird);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.detailPic.setImageResource(vo.getImgResId());
        viewHolder.text.setText(vo.getName());

        return v;
    }


    private class ViewHolder {
        ImageView detailPic;
        TextView text;
    }
}
