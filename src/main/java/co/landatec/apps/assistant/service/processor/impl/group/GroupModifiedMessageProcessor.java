/*
 * Handles group change notices. Before the parent builds and stores the VO, onBefore updates the
 * local group record and replaces the body with the plain message text.
 */
package co.landatec.apps.assistant.service.processor.impl.group;

import android.util.Log;

import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GroupModifiedMessageProcessor extends GroupMessageProcessor {
    // Message:
    //   to=群ID,
    //   body={"msg":"...","target":"用户1,用户2,...","groupName":"..."}
    @Override
    public boolean onBefore(Message msg) {
        JSONObject json = JSON.parseObject(msg.getBody());
        String content = json.getString("msg");
        String name = json.getString("groupName");
        String userIds = json.getString("target");
        // The member count is the number of comma-separated ids in target, so "3,5,9" gives 3;
        // target must be present, and to must be an integer string.
        String[] str = userIds.split(",");
        GroupVo groupVo=new GroupVo();
        groupVo.setCount(str.length);
        groupVo.setDisplay_name(name);
        groupVo.setGroup_id(Integer.parseInt(msg.getTo()));
        msg.setBody(content);
        // 更新群名称成员数量
        int count = getResolverDao().insertGroup(groupVo);
        Log.d("tag", "count insertGroup :" + count);
        return true;
    }
}
