package co.landatec.apps.lib.http.asynchronousHttp;

/**
 * The app's HTTP client: get, post and delete with an optional Context, RequestParams and a
 * response handler, plus the client-wide headers (addHeader) that the auth helpers set. The work is
 * done by the served loopj client: requests run on its thread pool and the handler's callbacks come
 * back through the Looper of the thread that created the handler (the main thread for handlers made
 * in activities).
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
