package co.landatec.apps.assistant.util;

import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.ErrorJsonResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Parses the server's JSON replies with fastjson.
 */
public class JsonHelper {

    /**
     * The reply's status and data. The data stays as fastjson parsed it: a JSONObject for an
     * object, a JSONArray for an array, so T must be the one the reply carries.
     */
    @SuppressWarnings("unchecked")
    public static <T> DataJsonResult<T> parseDataJson(String json) {
        return JSON.parseObject(json, DataJsonResult.class);
    }

    /**
     * The reply's status, error_code and msg.
     */
    public static ErrorJsonResult parseErrorJson(String json) {
        return JSON.parseObject(json, ErrorJsonResult.class);
    }

    public static <T> T parseData(JSONObject json, Class<T> clazz) {
        return JSON.toJavaObject(json, clazz);
    }

    public static <T> List<T> parseDataArray(JSONArray json, Class<T> clazz) {
        return JSON.parseArray(json.toJSONString(), clazz);
    }

    @SuppressWarnings("rawtypes")
    public static JsonDataResult parseJsonDataResult(String json) {
        return JSON.parseObject(json, JsonDataResult.class);
    }

    public static JsonErrorResult parseJsonErrorResult(String json) {
        return JSON.parseObject(json, JsonErrorResult.class);
    }
}
