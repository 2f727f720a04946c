/*
 * Shows a web page in an in-app WebView with close, back, forward and reload buttons. Callers
 * build an Intent whose data is a custom-scheme URI carrying the page address in its uid query
 * parameter. onCreate reads that parameter back, adjusts its prefix and loads it. Each button
 * handler calls the web view directly, so injection in onCreate must happen first.
 */
package co.landatec.apps.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;

public class WebViewDefaultActivity extends BaseActivity {

    /**
     * The uid is percent-encoded so that an address containing & or = survives as one query value.
     * actionStart builds the same Intent and starts it.
     */
    public static Intent newIntent(Context context, String uid) {
        Intent result = new Intent(context, WebViewDefaultActivity.class);
        Uri uri = Uri.parse(String.format("%s/?%s=%s", "co.landatec.apps.assistant://message_private_url", "uid", Uri.encode(uid)));
        result.setData(uri);
        return result;
    }
    public static void actionStart(Context context, String uid) {
        Intent result = new Intent(context, WebViewDefaultActivity.class);
        Uri uri = Uri.parse(String.format("%s/?%s=%s", "co.landatec.apps.assistant://message_private_url", "uid", Uri.encode(uid)));
        result.setData(uri);
        context.startActivity(result);
    }

    @InjectView(R.id.web_view)
    WebView webview;

    private static final Uri PROFILE_URI = Uri.parse("co.landatec.apps.assistant://message_private_url");


    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.inject(this);
        // 打开js支持
        webview.getSettings().setJavaScriptEnabled(true);
        // 打开页面缩放工具
        webview.getSettings().setSupportZoom(true);
        String webUrl = extractUidFromUri();
        webview.loadUrl(webUrl);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
    }
    @OnClick(R.id.btn_close)
    public void close(){
        finish();
    }



    @OnClick(R.id.btn_back)
    public void goBack() {
        webview.goBack();
    }

    @OnClick(R.id.btn_forward)
    public void goForward() {
        webview.goForward();
    }
    @OnClick(R.id.btn_reload)
    public void reload(){
        webview.reload();
    }

    // 从 uid 参数取出网址：以 www 开头时补上 http://，https 开头时改为 http
    private String extractUidFromUri(){
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String result = "";
        // Only a URI with the same scheme as PROFILE_URI is read. For any other URI, or when uid
        // is absent, the result stays empty.
        if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())){
            result = uri.getQueryParameter("uid");
            if (result == null) {
                result = "";
            }
        }
        if(result.indexOf("www")==0){
            result="http://"+result;
        }else if(result.indexOf("https")==0){
            String restUrl=result.substring(5,result.length());
            result="http" +restUrl;
        }

        return result;
    }
}
