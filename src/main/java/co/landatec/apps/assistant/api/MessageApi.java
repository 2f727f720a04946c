package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.ChatGroupData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.MessageResultHandler;
import co.landatec.apps.lib.im.vo.Message;

import java.util.List;

public interface MessageApi {
    
    public void getIMServerList(final JsonResultHandler handler);
     
    public void getChatGroups(int page, int pageSize, JsonResultHandler<List<ChatGroupData>> handler);
    
    /**
     * Conversations are addressed by jid string and paged by page, pageSize and lastUpdate.
     */
    public void getConversations(String jid, long lastUpdate, int page, int pageSize,
            JsonResultHandler<List<Message>> handler);
    
    /**
     * Image sends report back through MessageResultHandler, not JsonResultHandler.
     */
    public void sendImage(String imagePath, int toUid, boolean original, 
            MessageResultHandler handler);
    
    public void sendImageForLoad(String imagePath, int loadId, int toUid, 
            MessageResultHandler handler);
}
