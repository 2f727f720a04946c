package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.model.InviteVo;

import java.util.List;

/**
 * API_PATH is the module segment used for contact URLs.
 */
public interface ContactApi {
    public static final String API_PATH = "contacts";
    public static final String PARAM_LAST_UPDATE = "lastUpdate";
    
    public void invitePhone(String phone, JsonResultHandler handler);
    
    public void inviteContact(int uid, String phone, String message, String fleetIds,
            JsonResultHandler handler);
    
    /**
     * Takes an already serialized JSON array string; callers build the JSON themselves.
     */
    public void uploadContacts(String jsonArray, JsonResultHandler<List<InviteVo>> handler);
    
    /**
     * getContact and getContactByUid both take a uid and yield ContactData; pick the one matching
     * the endpoint the caller needs.
     */
    public void getContact(int uid, JsonResultHandler<ContactData> handler);
    
    public void getContactByUid(int uid, JsonResultHandler<ContactData> handler);
    
    public void addContact(int uid, JsonResultHandler handler);
    
    public void deleteContact(int uid, JsonResultHandler handler);
    
    /**
     * Incremental calls take lastUpdate as a long, paired with PARAM_LAST_UPDATE.
     */
    public void getIncrementalContactsList(long lastUpdate, 
            JsonResultHandler<List<ContactData>> handler);
    
    public void searchContact(String search, JsonResultHandler<ContactData> handler);
    
    public void getInvites(long lastUpdate, JsonResultHandler<List<InviteVo>> handler);
    
    public void acceptInvite(int inviteId, JsonResultHandler handler);
    
    public void getInviteCount(JsonResultHandler<Integer> handler);
    
    public void rejectAllInvites(JsonResultHandler handler);
}
