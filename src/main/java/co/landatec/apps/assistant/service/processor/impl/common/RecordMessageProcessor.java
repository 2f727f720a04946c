/*
 * Handles voice messages. It reads recordLink and duration from the JSON body, downloads the
 * recording asynchronously and saves it as an .amr file. It then stores the message with
 * recordFilePath and time added. Content is set to "[语音]" before the request, so the later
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

public class RecordMessageProcessor extends AbstractProcessor{
    /**
     * Content-type list handed to BinaryHttpResponseHandler for this download.
     */
    public static final String[] RECORD_TYPE = new String[]{
            "application/octet-stream"
    };

    /**
     * Each processor instance owns its own client.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    @Override
    public boolean process(final Message message) {
        String body = message.getBody();
        final JSONObject mjson = JSON.parseObject(body);
        final String recordLink = mjson.getString("recordLink");
        // fastjson's getLongValue gives 0 when duration is missing.
        final long time = mjson.getLongValue("duration");
        setContent("[语音]");
        client.get(getContext(), recordLink,new BinaryHttpResponseHandler(RECORD_TYPE) {
            @Override
            public void onSuccess(byte[] imageData) {
                String path = fileWrite(imageData, ".amr");
                Log.d("tag" , "path "+path);
                // Wrapped as GroupMsgVo because saveMessage's type-9 branch casts to that class.
                GroupMsgVo vv = new GroupMsgVo(message);
                // Both callbacks add the same keys to the shared parsed body, so readers always
                // find recordFilePath and time.
                mjson.put("recordFilePath" , path);
                mjson.put("time", time);
                vv.setMsg(mjson.toString());
                saveMessage(vv);
            }

            @Override
            public void onFailure(Throwable e, byte[] imageData) {
                // Kept without a local file: the recording plays from its link.
                GroupMsgVo vv = new GroupMsgVo(message);
                mjson.put("recordFilePath", recordLink);
                mjson.put("time", time);
                vv.setMsg(mjson.toString());
                saveMessage(vv);
            }
        });
        // True means the request was started. A failed download saves the message with the link
        // in place of the local file.
        return true;
    }
}
