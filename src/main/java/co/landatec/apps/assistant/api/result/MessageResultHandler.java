package co.landatec.apps.assistant.api.result;

import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;

/**
 * Handler of the answers to image sends (MessageApi.sendImage, sendImageForLoad).
 */
public class MessageResultHandler extends AsyncHttpResponseHandler {
}
