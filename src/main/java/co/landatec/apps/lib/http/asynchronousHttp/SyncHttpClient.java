package co.landatec.apps.lib.http.asynchronousHttp;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

/**
 * Blocking client for background threads: get and post run the request on the calling thread and
 * return the body of the answer. A request that got no answer, or whose status code is >= 300, is
 * handed to onRequestFailed, and what that returns (or throws) is the result.
 */
public abstract class SyncHttpClient extends com.loopj.android.http.SyncHttpClient {

    public String get(Context context, String url, RequestParams params) {
        ResultHandler handler = new ResultHandler();
        get(context, url, params, handler);
        return handler.getResult();
    }

    public String post(Context context, String url, RequestParams params) {
        ResultHandler handler = new ResultHandler();
        post(context, url, params, handler);
        return handler.getResult();
    }

    /**
     * @param error   the cause; an HttpResponseException carries the status code of the answer
     * @param content the body of the answer, null when there was none
     * @return the text get or post return
     */
    public abstract String onRequestFailed(Throwable error, String content);

    private class ResultHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        private String content;
        private Throwable error;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            content = getContent(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            this.error = error;
            content = getContent(responseBody);
        }

        /**
         * onRequestFailed runs here, after the request is done, so that what it throws reaches the
         * caller of get or post.
         */
        String getResult() {
            return error == null ? content : onRequestFailed(error, content);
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
}
