package co.landatec.apps.lib.http.asynchronousHttp;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads the body as bytes. The answer must carry one of the allowed content types, else it
 * fails; a status code >= 300 fails too, so onSuccess only ever sees the file itself. Callbacks
 * arrive on the same thread as those of AsyncHttpResponseHandler.
 */
public class BinaryHttpResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {

    public BinaryHttpResponseHandler(String[] allowedContentTypes) {
        super(allowedContentTypes, AsyncHttpResponseHandler.callbackLooper());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        onSuccess(binaryData);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        onFailure(error, binaryData);
    }

    public void onSuccess(byte[] binaryData) {
    }

    public void onFailure(Throwable error, byte[] binaryData) {
    }
}
