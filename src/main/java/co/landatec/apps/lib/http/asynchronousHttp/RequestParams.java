package co.landatec.apps.lib.http.asynchronousHttp;

/**
 * Request parameters: put(key, value) with String, int and long values, and any other value
 * (float, double, boolean...) by its toString(). A GET or DELETE sends them as the query string, a
 * POST as an application/x-www-form-urlencoded body (multipart once a file or stream was put).
 * Null values are left out.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
