/*
 * Extends MsgAdapter for group chats. Rows whose message type is 1, 2, 3, 20 or -1 are drawn with
 * the system-message layout as a single text line, and every other type is handed to the parent's
 * getView. The backing list is the one given to the parent and read back as messagesList. Each
 * entry is cast to GroupMsgVo, so the list must hold only that type. System rows are inflated new
 * on each call and do not reuse convertView.
 */
package co.landatec.apps.assistant.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.widget.ChatModeView;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.audio.AudioUtil;

import java.util.List;

public class GroupMsgAdapter extends MsgAdapter {

    public GroupMsgAdapter(Context context, List<MsgVo> groupMsgVos, AudioUtil audioUtil,Handler mHandler,ChatModeView chatModeView) {
        super(context,groupMsgVos,audioUtil,mHandler);
        // Stores the mode view in a field declared by MsgAdapter.
        mChatModeView=chatModeView;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows empty instead of failing.
        return messagesList != null ? messagesList.size() : 0;
    }

    @Override
    public GroupMsgVo getItem(int position) {
        return messagesList != null ? (GroupMsgVo) messagesList.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final GroupMsgVo vo = getItem(position);
    	if (vo.getmType() ==1) {
    		v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
            TextView textview = (TextView) v.findViewById(R.id.text_msg);
            textview.setText(vo.getMsg());
        } else if (vo.getmType()==2) {
            v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
            TextView textview = (TextView) v.findViewById(R.id.text_msg);
            textview.setText(vo.getMsg());
        } else if (vo.getmType() == 3) {
            v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
            TextView textview = (TextView) v.findViewById(R.id.text_msg);
            textview.setText(vo.getMsg());
        }else if(vo.getmType()==20){//时间
            v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
            TextView textview = (TextView) v.findViewById(R.id.text_msg);
            // Type 20 is a time divider: msg_time must hold a whole number as text, otherwise
            // Long.parseLong throws NumberFormatException; the number is then formatted by
            // DateUtils.toTime with its flag set to true.
            String time = DateUtils.toTime(Long.parseLong(vo.getMsg_time()), true);
            textview.setText(time);
        }else if(vo.getmType()==-1){
        	 v = mInflater.inflate(R.layout.item_msg_sys, parent, false);
             TextView textview = (TextView) v.findViewById(R.id.text_msg);
             textview.setText(vo.getMsg());
        }
    	else{
    		// All remaining types are delegated with the same convertView to MsgAdapter.
    		v = super.getView(position, convertView, parent);
    	}
        return v;
    }

}
