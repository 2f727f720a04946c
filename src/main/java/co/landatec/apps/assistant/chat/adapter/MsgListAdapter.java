package co.landatec.apps.assistant.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list adapter: one row per LastMsgVo, showing avatar, name, last message, time and
 * an unread badge.
 */
public class MsgListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

    private List<LastMsgVo> allList=new ArrayList<LastMsgVo>();
    private ImageViewUtils imageViewUtils;
    Context mcontext;


    public MsgListAdapter(Context context,List<LastMsgVo> brandVos) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list replaces the default empty list by reference; a null list gives zero
        // rows from getCount.
        allList = brandVos;
        imageViewUtils = new ImageViewUtils();
        mcontext=context;
    }

    @Override
    public int getCount() {
        return allList != null ? allList.size() : 0;
    }

    @Override
    public LastMsgVo getItem(int position) {
        return allList != null ? allList.get(position): null;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so an AdapterView never switches to its empty view, even with
        // zero rows.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position,View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder=new ViewHolder();
        LastMsgVo vo = getItem(position);
        if (v == null) {
            v = mInflater.inflate(R.layout.item_last_msg, parent, false);
            viewHolder.imgAvatar = (ImageView) v.findViewById(R.id.img_avator);
            viewHolder.textUser = (TextView) v.findViewById(R.id.text_user);
            viewHolder.textMsg = (TextView) v.findViewById(R.id.text_lastMsg);
            viewHolder.textTime = (TextView) v.findViewById(R.id.text_msgtime);
            viewHolder.textnumDisplay = (TextView) v.findViewById(R.id.text_displaynum);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // 装载数据
        if(vo.getUser_id()==0){//好友请求
            viewHolder.imgAvatar.setImageResource(R.drawable.img_friends_request);
            // Rows are recycled, so visibility is set explicitly; the other branch sets it back to
            // VISIBLE before it writes a time.
            viewHolder.textTime.setVisibility(View.GONE);
            viewHolder.textMsg.setText(vo.getLast_msg() + "个请求");//未处理申请
        }else {
            if (StringUtils.isEmpty(vo.getAvatar())) {//头像
                viewHolder.imgAvatar.setImageResource(R.drawable.user_default_avatar_circle);
            } else {
                imageViewUtils.displayCircleImage(mcontext, vo.getAvatar(), viewHolder.imgAvatar);
            }
            if (vo.getLast_msg_time() != null) {//日期
                viewHolder.textTime.setVisibility(View.VISIBLE);
                // last_msg_time must be a numeric string, or Long.parseLong throws
                // NumberFormatException.
                viewHolder.textTime.setText(DateUtils.toTime(Long.parseLong(vo.getLast_msg_time()), false));
            }
            viewHolder.textMsg.setText(vo.getLast_msg());//聊天
        }
        viewHolder.textUser.setText(vo.getDisplay_name());//用户名

        // Zero hides the badge, 1 to 9 show the number, and 10 or more show the badge with empty
        // text.
        if(vo.getNotice_num()==0){
            viewHolder.textnumDisplay.setVisibility(View.GONE);
        }else{
            viewHolder.textnumDisplay.setVisibility(View.VISIBLE);
            if(vo.getNotice_num()>=10){
                viewHolder.textnumDisplay.setText("");
            }else{
                viewHolder.textnumDisplay.setText(""+vo.getNotice_num());
            }

        }

        return v;
    }


    private class ViewHolder {
        ImageView imgAvatar;
        TextView  textUser;
        TextView textMsg;
        TextView  textTime;
        TextView textnumDisplay;//消息数字
    }
    

}
