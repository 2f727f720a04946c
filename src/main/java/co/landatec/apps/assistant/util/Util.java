package co.landatec.apps.assistant.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small static helpers shared by the screens: toasts, manifest meta-data, phone numbers, running
 * services, dp conversion, the HTTP Basic auth of the older clients, files as base64 and dates.
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Where appendlocLog writes, beside the app's other files under yun56.
     */
    private static final String LOC_LOG_PATH = "/yun56/log/location.log";

    /**
     * The page opened by openUrl when WeChat is not installed.
     */
    private static final String WECHAT_DOWNLOAD_URL = "http://weixin.qq.com/";

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The value of the application's meta-data named key in the manifest, as text. A key that is
     * absent gives "".
     */
    public static String getMetaValue(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null && metaData.get(key) != null) {
                value = String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaValue " + key, e);
        }
        return value;
    }

    /**
     * The device's own phone number without a leading +86, or null when the device does not tell
     * it.
     */
    public static String getNativeNumber(Context context) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                number = tm.getLine1Number();
            }
        } catch (SecurityException e) {
            Log.d(TAG, "getNativeNumber: no permission");
        }
        if (number != null && number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE_NO.matcher(mobiles).matches();
    }

    /**
     * Whether a service with this class name is running in the app.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dipToPx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * Sends the logged-in user's token on every request of the client.
     */
    public static void authCilent(Context context, AsyncHttpClient client) {
        client.addHeader("Authorization", "suso " + UserController.getToken());
    }

    /**
     * The file's bytes in base64, or "" when it cannot be read.
     */
    public static String getFileBytesWithBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            Log.e(TAG, "getFileBytesWithBase64 " + path, e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + path, e);
                }
            }
        }
    }

    /**
     * Opens the WeChat download page in the browser.
     */
    public static void openUrl(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WECHAT_DOWNLOAD_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The day of the date as "yyyy-MM-dd".
     */
    public static String changeToDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * The date as "yyyy-MM-dd HH:mm", or "" when there is none.
     */
    public static String getTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimeM() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Makes the web addresses in the text view's text clickable links.
     */
    public static void extractUrl2Link(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }

    /**
     * Appends one line to the location log file on the external storage.
     */
    public static void appendlocLog(String text) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + LOC_LOG_PATH);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(text + "\n");
        } catch (IOException e) {
            Log.e(TAG, "appendlocLog", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "appendlocLog close", e);
                }
            }
        }
    }
}
