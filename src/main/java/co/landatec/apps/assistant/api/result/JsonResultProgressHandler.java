/*
 * Same response routing as JsonResultHandler, with a ProgressDialog shown for the length of the
 * request. Two behaviours differ from the base class: a JSON PARAM_ERROR status has no branch of
 * its own and falls into "Unknown Failure" with no toast, and onFailure starts from an empty
 * JsonErrorResult rather than parsing the body. A network error therefore leaves the message as
 * the raw body and uses only the code set for its exception type. The context given to the
 * constructor is used to create the dialog and look up its text.
 */
package co.landatec.apps.assistant.api.result;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.api.ApiException;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.lib.event.OperationFailedEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class JsonResultProgressHandler<T> extends JsonResultHandler<T> implements Serializable {

    protected ProgressDialog progressDialog;

    /**
     * text_id must be a string resource id; Context.getString throws Resources.NotFoundException
     * for an unknown id.
     */
    protected JsonResultProgressHandler(Context context, int text_id) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(text_id));
    }

    @Override
    public void onStart() {

        super.onStart();
        // Shown when the request starts and dismissed at the top of onSuccess and of onFailure.
        progressDialog.show();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // Closing the dialog before routing means subclass handlers run with it already gone; when
        // this method then calls onFailure, dismiss runs a second time there.
        progressDialog.dismiss();
        if (statusCode == StatusCode.OK.getValue()) {
            this.result = JsonDataResult.newResult(content);
            if (this.result.getStatus() == StatusCode.OK.getValue()) {
                handleJsonData((JsonDataResult<T>) result);
            } else if (result.getStatus() == StatusCode.UNAUTHORIZED.getValue()) {
                // -------------用户注销------------
                EventBus.getDefault().post(new UserLoggedOutEvent("其他"));
            } else {
                // Covers any JSON status other than OK and UNAUTHORIZED, including PARAM_ERROR,
                // which the base class handles apart.
                onFailure(new ApiException("Unknown Failure", statusCode), content);
            }
        } else if (statusCode == StatusCode.MOVED_TEMPORARILY.getValue()) {
            onFailure(new ApiException("MOVED_TEMPORARILY", statusCode), content);
        } else if (statusCode == StatusCode.UNAUTHORIZED.getValue()) {
            // As in the base class, an HTTP 401 skips handleJsonError and leaves result unchanged.
            Log.d("API", this.getmURL() + "UNAUTHORIZED");
            // -------------用户注销------------
            EventBus.getDefault().post(new UserLoggedOutEvent("其他"));
        } else {
            onFailure(new ApiException("Unknown Failure", statusCode), content);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        progressDialog.dismiss();
        Log.d("API", this.getmURL() + " error: " + error.getMessage() + " content: " + content);
        this.throwable = error;
        // Starts empty instead of parsing content, so for network errors error_code stays 0 and
        // getErrorCode returns just the code set below.
        JsonErrorResult errorResult = new JsonErrorResult();
        errorResult.setStatus(StatusCode.SERVICE_UNAVAILABLE.getValue());
        errorResult.setMsg(content);
        errorResult.setTimestamp(System.currentTimeMillis());
        if (error instanceof UnknownHostException) {
            errorResult.setErrorCode(ErrorCode.DNS_ERROR.getCode());
        } else if (error instanceof ConnectException) {
            errorResult.setErrorCode(ErrorCode.CONNECT_ERROR.getCode());
        } else if (error instanceof SocketException) {
            errorResult.setErrorCode(ErrorCode.SOCKET_ERROR.getCode());
        } else if (error instanceof ApiException) {
            // The ApiException case alone reads the body, replacing the status, message and
            // timestamp set above with the parsed ones or the 2004 fallback.
            errorResult = JsonErrorResult.newResult(content);
        } else {
            errorResult.setErrorCode(ErrorCode.UNKNOWN_ERROR.getCode());
        }
        this.result = errorResult;
        handleJsonError(errorResult);
    }

    @Override
    public abstract void handleJsonData(JsonDataResult<T> jsonDataResult);

    @Override
    public void handleJsonError(JsonErrorResult jsonErrorResult) {
        OperationFailedEvent event = new OperationFailedEvent(jsonErrorResult.getMsg());
        event.setFrom(this.getmURL());
        EventBus.getDefault().post(event);
    }

    @Override
    public Result getResult() {

        return result;
    }

    @Override
    public Throwable getThrowable() {

        return throwable;
    }
}
