/*
 * Base callback for async HTTP calls that turns each response into a Result and routes it. Only an
 * HTTP OK whose JSON status is also OK reaches the subclass's handleJsonData; an unauthorized
 * status at either level posts a logout event; every other case goes through onFailure. onFailure
 * builds a JsonErrorResult and passes it to handleJsonError, which by default posts an
 * OperationFailedEvent tagged with the request URL. The last outcome is kept in result and
 * throwable for getResult and getThrowable.
 */
package co.landatec.apps.assistant.api.result;

import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiException;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class JsonResultHandler<T> extends AsyncHttpResponseHandler implements Serializable {

    protected Result result;
    protected Throwable throwable;

    @Override
    public void onSuccess(int statusCode, String content) {
        Log.d("API", "statusCode: " + statusCode + " content: " + content);
        // Checked on two levels: first the HTTP status code, then the status field inside the JSON
        // body.
        if (statusCode == StatusCode.OK.getValue()) {
            result = JsonDataResult.newResult(content);
            if (result.getStatus() == StatusCode.OK.getValue()) {
                // Unchecked cast; T is never checked against the payload, so a wrong type only
                // fails later, in a typed getData call.
                handleJsonData((JsonDataResult<T>) result);
            } else if (result.getStatus() == StatusCode.UNAUTHORIZED.getValue()) {
                // -------------用户注销------------
                EventBus.getDefault().post(new UserLoggedOutEvent("其他"));
            } else if (result.getStatus() == StatusCode.PARAM_ERROR.getValue()) {
                // Shows the toast and then still takes the failure path, so handleJsonError also
                // runs.
                Util.showToast(MainApplication.getInstance().getApplicationContext(), "参数错误");
                onFailure(new ApiException("Param Error", statusCode), content);
            } else {
                onFailure(new ApiException("Unknown Failure", statusCode), content);
            }
        } else if (statusCode == StatusCode.MOVED_TEMPORARILY.getValue()) {
            onFailure(new ApiException("MOVED_TEMPORARILY", statusCode), content);
        } else if (statusCode == StatusCode.UNAUTHORIZED.getValue()) {
            // The HTTP-level 401 calls neither onFailure nor handleJsonError and leaves result as
            // it was, which is null on a fresh handler.
            Log.d("API", this.getmURL() + "UNAUTHORIZED");
            // -------------用户注销------------
            EventBus.getDefault().post(new UserLoggedOutEvent("其他"));
        } else {
            onFailure(new ApiException("Unknown Failure", statusCode), content);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.d("API", this.getmURL() + " error: " + error.getMessage() + " content: " + content);
        this.throwable = error;
        // Parses the body first; non-JSON gives the 2004 fallback from JsonErrorResult.newResult.
        JsonErrorResult errorResult = JsonErrorResult.newResult(content);
        // Overwrites whatever status and message the parse produced with SERVICE_UNAVAILABLE and
        // the raw body text.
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
            // For an ApiException the result is parsed again, which throws away the status,
            // message and timestamp set above; for example HTTP 500 with an HTML body ends as
            // MOVED_TEMPORARILY, code 2004, message "Json format error".
            errorResult = JsonErrorResult.newResult(content);
        } else {
            errorResult.setErrorCode(ErrorCode.UNKNOWN_ERROR.getCode());
        }
        this.result = errorResult;
        handleJsonError(errorResult);
    }

    public abstract void handleJsonData(JsonDataResult<T> jsonDataResult);

    /**
     * Default error handling; subclasses override it to react on their own instead of only
     * broadcasting.
     */
    public void handleJsonError(JsonErrorResult jsonErrorResult) {
        OperationFailedEvent event = new OperationFailedEvent(jsonErrorResult.getMsg());
        event.setFrom(this.getmURL());
        EventBus.getDefault().post(event);
    }

    /**
     * Null until a response arrives and is not reset between calls, so it reflects the latest
     * response only.
     */
    public Result getResult() {

        return result;
    }

    public Throwable getThrowable() {

        return throwable;
    }
}
