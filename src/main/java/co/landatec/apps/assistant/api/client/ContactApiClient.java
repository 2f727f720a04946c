package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.ContactApi;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import java.util.List;

/**
 * 联系人相关接口. Everything lives under {users}/{uid}/contacts.
 */
public class ContactApiClient extends BaseApiClient implements ContactApi {

    private static ContactApiClient mInstance;

    private ContactApiClient() {
        super(false);
    }

    public static synchronized ContactApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new ContactApiClient();
        }
        return mInstance;
    }

    private static ApiUrlBuilder contactsRoot() {
        return ApiUrlBuilder.apiRoot(API_PATH).withUserId().withPath();
    }

    /**
     * 邀请手机号加入平台
     */
    @Override
    public void invitePhone(String phone, JsonResultHandler handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        mAsyncClient.post(mContext, contactsRoot().endpoint("invitePhone"), params, handler);
    }

    /**
     * 发送联系人申请. Callers pass the invited user's uid and phone, the message, and the ids of
     * the fleets he is invited to ("" for a contact request only).
     */
    @Override
    public void inviteContact(int uid, String phone, String message, String fleetIds,
            JsonResultHandler handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("msg", message);
        params.put("fleetIds", fleetIds);
        mAsyncClient.post(mContext, contactsRoot().endpoint("invite"), params, handler);
    }

    /**
     * 上传手机通讯录; data lists the phone contacts that use the app.
     */
    @Override
    public void uploadContacts(String jsonArray, JsonResultHandler<List<InviteVo>> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("contacts", jsonArray);
        mAsyncClient.post(mContext, contactsRoot().endpoint("upload"), params, handler);
    }

    /**
     * 获取用户信息 by uid, whether a contact yet or not.
     */
    @Override
    public void getContact(int uid, JsonResultHandler<ContactData> handler) {
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, contactsRoot().endpoint(String.valueOf(uid)), handler);
    }

    /**
     * The user info endpoint that UserApi.findContactByUid uses.
     */
    @Override
    public void getContactByUid(int uid, JsonResultHandler<ContactData> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("").withUserId().endpoint("userInfo"), params,
                handler);
    }

    @Override
    public void addContact(int uid, JsonResultHandler handler) {
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, contactsRoot().withSegment(String.valueOf(uid)).endpoint("add"), null,
                handler);
    }

    @Override
    public void deleteContact(int uid, JsonResultHandler handler) {
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, contactsRoot().withSegment(String.valueOf(uid)).endpoint("remove"),
                null, handler);
    }

    /**
     * 增量同步联系人: the contacts changed since lastUpdate (server time in ms); a deleted one comes
     * with phone "0".
     */
    @Override
    public void getIncrementalContactsList(long lastUpdate,
            JsonResultHandler<List<ContactData>> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put(PARAM_LAST_UPDATE, lastUpdate);
        mAsyncClient.get(mContext, contactsRoot().toString(), params, handler);
    }

    /**
     * 按手机号或车牌号查找用户
     */
    @Override
    public void searchContact(String search, JsonResultHandler<ContactData> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("search", search);
        mAsyncClient.get(mContext, contactsRoot().endpoint("search"), params, handler);
    }

    /**
     * 收到的联系人申请 since lastUpdate.
     */
    @Override
    public void getInvites(long lastUpdate, JsonResultHandler<List<InviteVo>> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put(PARAM_LAST_UPDATE, lastUpdate);
        mAsyncClient.get(mContext, contactsRoot().endpoint("invites"), params, handler);
    }

    /**
     * 接受联系人申请. Callers pass the uid of the user who sent the request.
     */
    @Override
    public void acceptInvite(int inviteId, JsonResultHandler handler) {
        authClient(mAsyncClient);
        mAsyncClient.post(mContext,
                contactsRoot().withSegment("invites").withSegment(String.valueOf(inviteId)).endpoint("accept"),
                null, handler);
    }

    /**
     * 未处理的联系人申请数; data is the count.
     */
    @Override
    public void getInviteCount(JsonResultHandler<Integer> handler) {
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, contactsRoot().withSegment("invites").endpoint("count"), handler);
    }

    @Override
    public void rejectAllInvites(JsonResultHandler handler) {
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, contactsRoot().withSegment("invites").endpoint("reject_all"), null,
                handler);
    }
}
