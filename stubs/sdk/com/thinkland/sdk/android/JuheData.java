// Stand-in for the thinkland Juhe data SDK (not served by any registry): sends the call to the stand-in server
// instead of the outside host. The URL's scheme and host are replaced by http://SERVER/juhe, its path is kept:
// http://v.juhe.cn/wz/query -> http://SERVER/juhe/wz/query, http://apis.juhe.cn/oil/local ->
// http://SERVER/juhe/oil/local. SERVER (host:port) is the system property JUHE_SERVER, else DEBUG_API_SERVER, else
// 127.0.0.1:8080. The parameters go URL-encoded (UTF-8) in a GET query string whatever the method, from a
// background thread; resultLoaded is called on the main looper with err 0 and the body on HTTP 200, else with the
// HTTP status (or -1 when the server can't be reached) and the reason.
package com.thinkland.sdk.android;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class JuheData {

    private JuheData() {
    }

    public static void executeWithAPI(int apiId, final String url, String method, final Parameters params,
                                      final DataCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                int err;
                String reason;
                String result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(target(url, params)).openConnection();
                    try {
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            err = 0;
                            reason = "success";
                            result = read(conn.getInputStream());
                        } else {
                            err = code;
                            reason = code + " " + conn.getResponseMessage();
                            if (conn.getErrorStream() != null) {
                                result = read(conn.getErrorStream());
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    err = -1;
                    reason = e.toString();
                }
                final int fErr = err;
                final String fReason = reason;
                final String fResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.resultLoaded(fErr, fReason, fResult);
                    }
                });
            }
        }.start();
    }

    private static String target(String url, Parameters params) throws IOException {
        String server = System.getProperty("JUHE_SERVER", System.getProperty("DEBUG_API_SERVER", "127.0.0.1:8080"));
        StringBuilder sb = new StringBuilder("http://").append(server).append("/juhe").append(new URL(url).getPath());
        char sep = '?';
        for (String[] pair : params.pairs) {
            sb.append(sep).append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            in.close();
        }
    }
}
