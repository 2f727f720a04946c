package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.ChatGroupData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.MessageResultHandler;
import co.landatec.apps.lib.im.vo.Message;

import java.util.List;

public interface MessageApi {
    
    public void getIMServerList(final JsonResultHandler handler);
     
    public void getChatGroups(int gid, int size, JsonResultHandler<List<ChatGroupData>> handler);
    
    /**
     * Conversations are addressed by the sender's uid as a string, start at stime, and are capped
     * by size and filtered by type.
     */
    public void getConversations(String uid, long stime, int size, int type,
            JsonResultHandler<List<Message>> handler);
    
    /**
     * Image sends report back through MessageResultHandler, not JsonResultHandler.
     */
    public void sendImage(String imagePath, int toUid, boolean original, 
            MessageResultHandler handler);
    
    public void sendImageForLoad(String imagePath, int loadId, int toUid, 
            MessageResultHandler handler);
}
