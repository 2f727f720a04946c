/*
 * Carries a successful API response: status and timestamp inherited from Result plus an untyped
 * data payload. newResult builds one from response text through JsonHelper, and the typed getters
 * turn data back into text with toString and parse it again with fastjson on every call, so
 * nothing is cached.
 */
package co.landatec.apps.assistant.api.result;

import android.util.Log;

import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.lib.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

public class JsonDataResult<T> extends Result {

    private T data;

    public JsonDataResult() {

    }

    public JsonDataResult(StatusCode statusCode, long timestamp, T data) {
        this.status = statusCode.getValue();
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * Valid JSON is parsed twice, once for the debug log and once for the result; any other text
     * gives an empty result whose status is whatever Result defaults to.
     */
    public static JsonDataResult newResult(String content) {
        JsonDataResult result;
        if (StringUtils.isValidJsonString(content)) {
            Log.d("JSON", JsonHelper.parseJsonDataResult(content).toString());
            result = JsonHelper.parseJsonDataResult(content);
        } else {
            result = new JsonDataResult();
        }
        return result;
    }

    /**
     * Converts the stored payload to clazz by re-serializing it with toString; null data gives
     * null, not an exception.
     */
    public T getData(Class<T> clazz) {
        return data == null ? null : JSON.parseObject(data.toString(), clazz);
    }

    public T getData(TypeReference<T> clazz) {
        return data == null ? null : JSON.parseObject(data.toString(), clazz);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Returns 0 when data is null or parses to null; fastjson's getIntValue also gives 0 for a
     * missing key, so 0 cannot be told apart from "absent".
     */
    public int getIntValue(String key) {
        int i = 0;
        if (data != null) {
            JSONObject j = JSON.parseObject(data.toString());
            if (j != null) {
                i = j.getIntValue(key);
            }
        }
        return i;
    }

    public String getDataString() {
        // Empty string rather than null keeps callers free of null checks.
        return data == null ? "" : data.toString();
    }

    /**
     * Unlike getIntValue this returns null both for missing data and for a missing key.
     */
    public String getString(String key) {
        String result = null;
        if (data != null) {
            JSONObject j = JSON.parseObject(data.toString());
            if (j != null) {
                result = j.getString(key);
            }
        }
        return result;
    }
}
