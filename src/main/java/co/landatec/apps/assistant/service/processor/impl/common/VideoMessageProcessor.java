/*
 * Handles video messages. It reads videoLink and suffix from the JSON body and downloads the video
 * asynchronously. On success it writes the file and stores the message with its path added; on
 * failure it stores the body unchanged. Content is set to "[视频]" before the request, so the
 * notification uses that text.
 */
package co.landatec.apps.assistant.service.processor.impl.common;

import android.util.Log;

import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;
import co.landatec.apps.lib.http.asynchronousHttp.BinaryHttpResponseHandler;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class VideoMessageProcessor extends AbstractProcessor {
    /**
     * Content types handed to BinaryHttpResponseHandler; both a generic binary type and 3GPP video
     * are listed.
     */
    public static final String[] VEDIO_TYPE = new String[]{
            "application/octet-stream",
            "video/3gpp"
    };
    private AsyncHttpClient client = new AsyncHttpClient();
    @Override
    public boolean process(final Message message) {
        String body = message.getBody();
        final JSONObject json2 = JSON.parseObject(body);
        String videoLink = json2.getString("videoLink");
        // A missing suffix is concatenated as the text "null", so the file would end in ".null".
        final String suffix = json2.getString("suffix");
        setContent("[视频]");
        client.get(getContext(), videoLink,new BinaryHttpResponseHandler(VEDIO_TYPE) {
            @Override
            public void onSuccess(byte[] imageData) {
                Log.d("tag","sucess"+imageData.length);
                // The file is written under the same voice folder that fileWrite always uses.
                String path = fileWrite(imageData, "."+suffix);
                Log.d("tag" , "path "+path);
                GroupMsgVo vv = new GroupMsgVo(message);
                // Only the success path adds path, so readers must handle a body without it.
                json2.put("path" , path);
                vv.setMsg(json2.toString());
                vv.setIs_me(isMe);
                saveMessage(vv);
            }

            @Override
            public void onFailure(Throwable e, byte[] imageData) {
                Log.e("tag", "video download failed", e);
                // Wrapped as GroupMsgVo to fit saveMessage's type-9 cast, the same as on success.
                GroupMsgVo vv = new GroupMsgVo(message);
                vv.setMsg(json2.toString());
                vv.setIs_me(isMe);
                saveMessage(vv);
            }
        });
        // True means the request was started. A failed download saves the message without a path.
        return true;
    }
}
