/*
 * Carries a failed API response: an error code, a message, and the inherited status and timestamp.
 * newResult parses response text, and it falls back to a ready-made format-error result when the
 * text is not JSON.
 */
package co.landatec.apps.assistant.api.result;

import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.lib.util.StringUtils;

@SuppressWarnings("serial")
public class JsonErrorResult extends Result {
    /**
     * Two fields hold the code under either key name; getErrorCode prefers this one unless it is
     * 0, for example errorCode 0 with error_code 4005 gives 4005.
     */
    private int errorCode;
    private int error_code;
    private String msg;

    public JsonErrorResult() {

    }

    public JsonErrorResult(int status, long timestamp, int errorCode, String msg) {
        this.status = status;
        this.timestamp = timestamp;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode != 0 ? errorCode : error_code;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static JsonErrorResult newResult(String content) {
        JsonErrorResult result;
        if (StringUtils.isValidJsonString(content)) {
            result = JsonHelper.parseJsonErrorResult(content);
        } else {
            // Non-JSON content becomes status MOVED_TEMPORARILY with code 2004 (JSON_FORMAT_ERROR)
            // and the message "Json format error", timestamped now.
            result = new JsonErrorResult(StatusCode.MOVED_TEMPORARILY.getValue(), System.currentTimeMillis(),
                    ErrorCode.JSON_FORMAT_ERROR.getCode(), "Json format error");
        }
        return result;
    }
}
