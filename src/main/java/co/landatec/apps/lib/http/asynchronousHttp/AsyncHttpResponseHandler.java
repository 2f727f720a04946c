package co.landatec.apps.lib.http.asynchronousHttp;

import android.os.Looper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;

import java.io.UnsupportedEncodingException;
import java.net.URI;

/**
 * Callbacks with the text of the answer. Every answer that came back with a status line goes to
 * onSuccess(statusCode, content), 4xx and 5xx included, so that the handler reads the status
 * itself (JsonResultHandler turns 401 into a logout and other codes into onFailure with an
 * ApiException). onFailure(error, content) is left for requests that got no answer at all
 * (unknown host, refused connection, time-out...).
 * The callbacks run on the thread that made the handler when it has a Looper, else (a job's
 * thread, say) on the main thread.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
        super(callbackLooper());
    }

    static Looper callbackLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, getContent(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (error instanceof HttpResponseException) {
            // loopj reports status codes >= 300 as failures; here they are answers like any other
            onSuccess(statusCode, getContent(responseBody));
        } else {
            onFailure(error, getContent(responseBody));
        }
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    /**
     * The URL of the request this handler was sent with, null before it is sent.
     */
    public String getmURL() {
        URI uri = getRequestURI();
        return uri == null ? null : uri.toString();
    }

    private String getContent(byte[] responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            return new String(responseBody, getCharset());
        } catch (UnsupportedEncodingException e) {
            return new String(responseBody);
        }
    }
}
