package co.landatec.apps.lib.http.asynchronousHttp;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app's HTTP client: get, post and delete with an optional Context, RequestParams and a
 * response handler, plus the client-wide headers (addHeader) that the auth helpers set. The work is
 * done by the served loopj client: requests run on its thread pool and the handler's callbacks come
 * back through the Looper of the thread that created the handler (the main thread for handlers made
 * in activities).
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    /**
     * An API client is shared by the screens and the jobs' threads, and loopj's list of the requests
     * it has sent is not safe for two threads at once. Each request also runs in a context of its own
     * over the client's one, as two requests at once in the one shared context read each other's
     * connection.
     */
    @Override
    protected synchronized RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
            HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
            Context context) {
        return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler,
                context);
    }
}
