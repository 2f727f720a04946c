/*
 * Sends the message-related server requests from a lazily created singleton. getIMServerList,
 * getConversations and getChatGroups each apply authClient to the inherited mAsyncClient, copy
 * their arguments into RequestParams, build a URL with ApiUrlBuilder and issue a GET whose result
 * reaches the caller only through the given handler.
 */
package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.MessageApi;
import co.landatec.apps.assistant.api.data.ChatGroupData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.MessageResultHandler;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;
import co.landatec.apps.lib.im.vo.Message;

import java.util.List;

/**
 * 消息相关接口
 */
public class MessageApiClient extends BaseApiClient implements MessageApi {

    private static MessageApiClient mInstance;

    private MessageApiClient() {
        super( false);
    }

    /**
     * synchronized, so concurrent first calls cannot build two instances; with the constructor
     * private, this is the only way to obtain one.
     */
    public static synchronized MessageApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new MessageApiClient();
        }

        return mInstance;
    }

    @Override
	public void getIMServerList(JsonResultHandler resultHandler) {
        // Passes true here, while getConversations and getChatGroups pass false.
        authClient(mAsyncClient, true);

        RequestParams params = new RequestParams();
        // The uid is read from UserController at call time rather than taken from a parameter.
        params.put("uid", UserController.getUid());

        mAsyncClient.get(
                mContext,
                ApiUrlBuilder.apiRoot("").endpoint("serverList"),
                params,
                resultHandler
        );
    }

	@Override
	public void sendImage(String encodedImage, int toUid, boolean isGroup,
			MessageResultHandler resultHandler) {
	}

	@Override
	public void sendImageForLoad(String encodedImage, int toUid, int loadId,
			MessageResultHandler resultHandler) {		
	}

	@Override
	public void getConversations(String uid, long stime, int size, int type,
			JsonResultHandler<List<Message>> resultHandler) {
		authClient(mAsyncClient, false);
		
		RequestParams params = new RequestParams();
		// The uid argument is sent under the key sender; stime, size and type are forwarded
		// without range checks, so zero or negative values reach the server as given.
		params.put("sender", uid);
		params.put("stime", stime);
		params.put("size", size);
		params.put("type", type);
		
		mAsyncClient.get(mContext,
				ApiUrlBuilder
						.apiRoot("")
						.withUserId()
						.endpoint("conversation/history"),
				params,
				resultHandler);
	}

	@Override
	public void getChatGroups(
			int gid,
			int size,
			JsonResultHandler<List<ChatGroupData>> resultHandler) {
		authClient(mAsyncClient, false);
		
		RequestParams params = new RequestParams();
		params.put("gid", gid);
		params.put("size", size);
		
		mAsyncClient.get(mContext,
				ApiUrlBuilder
						.apiRoot("")
						.withUserId()
						.endpoint("groups"),
				params,
				resultHandler);
	}
}
