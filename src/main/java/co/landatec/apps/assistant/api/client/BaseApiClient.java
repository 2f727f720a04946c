package co.landatec.apps.assistant.api.client;

import android.content.Context;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiException;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;
import co.landatec.apps.lib.http.asynchronousHttp.SyncHttpClient;

import cz.msebera.android.httpclient.client.HttpResponseException;

/**
 * Base of the API clients: the application context, one async client per API client and, for the
 * clients that ask for it, a blocking client for use from jobs.
 */
public abstract class BaseApiClient {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    protected Context mContext;
    protected AsyncHttpClient mAsyncClient;
    protected SyncHttpClient mSyncClient;

    /**
     * @param withSyncClient whether mSyncClient is made too
     */
    protected BaseApiClient(boolean withSyncClient) {
        mContext = MainApplication.getInstance();
        mAsyncClient = new AsyncHttpClient();
        if (withSyncClient) {
            mSyncClient = new SyncHttpClient() {
                /**
                 * A blocking call that got no answer, or an answer with a status code >= 300,
                 * throws an ApiException with that status code (0 when there was no answer).
                 */
                @Override
                public String onRequestFailed(Throwable error, String content) {
                    int statusCode = 0;
                    if (error instanceof HttpResponseException) {
                        statusCode = ((HttpResponseException) error).getStatusCode();
                    }
                    throw new ApiException(error.getMessage(), statusCode);
                }
            };
        }
    }

    /**
     * Sends the logged-in user's credentials with the client's next requests.
     */
    protected void authClient(com.loopj.android.http.AsyncHttpClient client) {
        authClient(client, false);
    }

    /**
     * @param anonymous true for requests that must not depend on the login (SMS code, IM server
     *                  list): they go without credentials. Otherwise the logged-in user's token
     *                  is sent as UserMessageProcessorFactory sends it.
     */
    protected void authClient(com.loopj.android.http.AsyncHttpClient client, boolean anonymous) {
        if (anonymous) {
            client.removeHeader(HEADER_AUTHORIZATION);
        } else {
            client.addHeader(HEADER_AUTHORIZATION, "suso " + UserController.getToken());
        }
    }
}
