/*
 * Runs the entry screen: a phone-number form with a three-page guide pager. onCreate makes the
 * window full screen, binds the views and calls init, which sends a logged-in user to MainActivity
 * and otherwise prepares the form. initPhoneNumber prefills the number, or leaves for
 * LoggedOutActivity when the remembered number already has a password. openAccount validates the
 * typed number and asks UserController to check it; the answer arrives as event-bus events, each
 * handled by an onEventMainThread overload that dismisses the progress dialog and opens the
 * matching dialog or screen. On a logged-out first launch per version, a home-screen shortcut is
 * requested.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.LoggedOutActivity;
import co.landatec.apps.assistant.user.activity.LoginFragmentActivity;
import co.landatec.apps.assistant.user.activity.SmsCodeActivity;
import co.landatec.apps.assistant.user.event.PasswordAlreadySetEvent;
import co.landatec.apps.assistant.user.event.PasswordNotSetEvent;
import co.landatec.apps.assistant.user.event.PhoneNotRegisteredEvent;
import co.landatec.apps.assistant.user.event.PhoneNotValidEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.LoginDialog;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends EventBusFragmentActivity {

    private static final String ACTIVITY_TAG = "LauncherActivity";

    @InjectView(R.id.edit_login_phone)
    EditText editPhoneNumber;

    @InjectView(R.id.LoginBtn)
    Button btnLaunch;

    /**
     * Created only in init's logged-out branch and cleared in onDestroy, which is why the event
     * handlers check it for null before dismissing it.
     */
    ProgressDialog progressDialog;

    @InjectView(R.id.layout_app_guide)
    RelativeLayout layoutAppGuide;//引导页

    /**
     * Set in init and used by the delayed runnable that hides the keyboard once a full number is
     * typed.
     */
    InputMethodManager inputMethodManager;

    /**
     * Holds the dialog built by the latest registration or login event; the positive-button
     * listener reads it back to check the agreement box.
     */
    LoginDialog loginDialog;
    private ViewPager viewPager;
    /**
     * Page indicator labels; onPageSelected shows one in white and the other two translucent.
     */
    private TextView p1Tv;
    private TextView p2Tv;
    private TextView p3Tv;

    /**
     * LaunchActivity 初始化
     */
    public void init() {
        // A logged-in user goes straight to MainActivity and this activity finishes, so none of
        // the form setup below runs for that user.
        if (!(UserController.getInstance(this).isLoggedIn())) { // 用户没有登录
            // Init User Status
            UserController.getInstance(this).clearLogin();

            initPhoneNumber();

            progressDialog = new ProgressDialog(this);
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // The watcher is added after initPhoneNumber, so the first prefill does not run it;
            // later setText calls do.
            editPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Log.d("tag", "s:" + charSequence + "start " + start + " before " + before);
                    // before == 0 means characters were added, not deleted. Typing the third digit
                    // gives start 2, so "138" becomes "138 ". The eighth character gives start 7,
                    // so "138 1234" becomes "138 1234 ". This yields the 3-4-4 grouping. The
                    // setText call re-enters this method with start 0 and a nonzero before, so it
                    // does not recurse. Deletions are skipped, so a space can be backspaced.
                    if (before == 0 && (start == 2 || start == 7)) {
                        editPhoneNumber.setText(charSequence + " ");
                        // 重新设置文字后，把光标移到末尾
                        editPhoneNumber.setSelection(editPhoneNumber.getText().toString().length());

                    }


                }

                @Override
                public void afterTextChanged(final Editable editable) {

                    // Spaces are removed before counting, so "138 1234 5678" (13 characters)
                    // counts as 11 and enables the button.
                    if (editable.toString().replace(" ", "").length() == 11) {
                        btnLaunch.setEnabled(true);
                        btnLaunch.requestFocus();

                        // 输入完整电话号码片刻后，自动隐藏输入法
                        editPhoneNumber.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputMethodManager.hideSoftInputFromWindow(editPhoneNumber.getWindowToken(), 0);
                            }
                        }, 300);

                    } else {
                        btnLaunch.setEnabled(false);
                    }

                }
            });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(ACTIVITY_TAG, "onCreate");
        // requestWindowFeature must be called before any content is added, so these window
        // settings come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Must follow setContentView so the bound views exist, and precede init, which uses
        // editPhoneNumber and btnLaunch.
        ButterKnife.inject(this);
        init();
        initGuide();
        // Disables the button even if the prefill holds a full number. onResume's initPhoneNumber
        // then sets the text again, which runs the watcher and re-enables the button for an
        // 11-digit number.
        btnLaunch.setEnabled(false); // 登录按钮set disable

        if (!UserController.getInstance(this).isLoggedIn()) {
            // 未登录且为第一次启动时，添加桌面快捷方式
            if (isFirstLaunch()) {
                addShortcut();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the field every time the screen returns, so a remembered number whose password
        // has since been set sends the user on to LoggedOutActivity.
        initPhoneNumber();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog = null;
        loginDialog = null;
    }

    /**
     * Page order matches the labels and colours in GuidePageChangeListener; the light_green set
     * here is page 0's colour, because onPageSelected does not fire for the initial page.
     */
    private void initGuide() {
        p1Tv = (TextView) findViewById(R.id.p1_tv);
        p2Tv = (TextView) findViewById(R.id.p2_tv);
        p3Tv = (TextView) findViewById(R.id.p3_tv);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FirstGuideFragment(R.drawable.guide_page_1));
        fragments.add(new FirstGuideFragment(R.drawable.guide_page_2));
        fragments.add(new FirstGuideFragment(R.drawable.guide_page_3));
        GuideFragmentPagerAdapter guideFragmentPagerAdapter = new GuideFragmentPagerAdapter(getSupportFragmentManager());
        guideFragmentPagerAdapter.setFragments(fragments);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        viewPager.setBackgroundColor(getResources().getColor(R.color.light_green));
        viewPager.setAdapter(guideFragmentPagerAdapter);
        GuidePageChangeListener guidePageChangeListener = new GuidePageChangeListener();
        viewPager.setOnPageChangeListener(guidePageChangeListener);
    }

    /**
     * 初始化手机号码
     */
    private void initPhoneNumber() {
        // The device number is checked second and overwrites phoneNumber, so it wins when both
        // numbers are valid; if neither is valid, the field is cleared.
        String phoneNumber = "";
        String nativePhoneNumber = Util.getNativeNumber(this);
        String rememberedPhoneNumber = UserController.getPhoneNumber();

        // A valid remembered number with a password already set leaves this screen before the
        // field is touched, and the return skips the rest.
        if (validatePhoneNumber(rememberedPhoneNumber)) {
            // 如果有效，查看该手机是否已设置密码
            if (UserController.isPasswordSet()) {
                // 直接进入已登录过的界面
                Intent intent = new Intent(this, LoggedOutActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            phoneNumber = formatPhoneNumber(rememberedPhoneNumber);
        }

        if (validatePhoneNumber(nativePhoneNumber)) {
            phoneNumber = formatPhoneNumber(nativePhoneNumber);
        }

        editPhoneNumber.setText(phoneNumber);
    }

    /**
     * 验证手机号码是否合法
     *
     * @return boolean
     */
    public boolean validatePhoneNumber(String phone) {
        // This exact number is accepted before the null, length and format checks.
        if ("55651565156".equals(phone)) {
            // 固定放行的号码
            return true;
        }
        // Null input or fewer than 11 characters fails here; longer strings go on to
        // Util.isMobileNO.
        if (phone == null || phone.length() < 11) {
            return false;
        }
        if (!Util.isMobileNO(phone)) {
            return false;
        }
        return true;
    }

    /**
     * 开启账户，根据手机号码去服务器请求是否已注册
     */
    @OnClick(R.id.LoginBtn)
    void openAccount() {
        // The spaces added by the watcher are stripped first, so "138 1234 5678" is validated and
        // sent as 13812345678.
        String phoneNumber = editPhoneNumber.getText().toString().replace(" ", "");
        if (!validatePhoneNumber(phoneNumber)) {
            Util.showToast(this, "请输入正确的手机号码");
            return;
        }
        progressDialog.setText("开启中...");
        progressDialog.show();
        // The answer comes back asynchronously as one of the events handled below, and each of
        // those handlers dismisses the progress dialog shown here.
        UserController.getInstance(this).checkPhoneStatus(phoneNumber);
    }

    /**
     * 手机未注册 Event
     *
     * @param event
     */
    public void onEventMainThread(PhoneNotRegisteredEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        loginDialog = new LoginDialog(this, 0);
        loginDialog.setTitle("使用 " + UserController.getPhoneNumber() + " 注册");
        loginDialog.setContentText("我们将发送免费的验证码短信到你的手机");
        loginDialog.setCheckBoxVisibility(View.GONE);
        loginDialog.setNegativeButton("取消", null);
        loginDialog.setPositiveButton("立即注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Without the box ticked, only a toast is shown. Otherwise SmsCodeActivity starts
                // with status 1, which marks this not-registered path; the password-not-set path
                // sends 2.
                if (!loginDialog.isClickBox()) {
                    Util.showToast(LauncherActivity.this, "请同意服务协议及隐私策略后继续注册");
                } else {
                    Intent intent = new Intent(LauncherActivity.this, SmsCodeActivity.class);
                    intent.putExtra("status", 1);
                    startActivity(intent);
                }
            }
        });
        loginDialog.show();
    }

    /**
     * 手机号码不合法 Event
     *
     * @param event
     */
    public void onEventMainThread(PhoneNotValidEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        Util.showToast(this, "请输入正确的手机号码");
    }

    /**
     * 手机已注册，但密码未设置 Event
     *
     * @param event
     */
    public void onEventMainThread(PasswordNotSetEvent event) {
        // The number is registered but has no password: confirming starts SmsCodeActivity with
        // status 2, and no agreement box is checked on this path.
        if (progressDialog != null)
            progressDialog.dismiss();

        loginDialog = new LoginDialog(this, 8);
        loginDialog.setTitle("使用 " + UserController.getPhoneNumber() + " 登录");
        loginDialog.setContentText("我们将发送免费的验证码短信到你的手机");
        loginDialog.setCheckBoxVisibility(View.GONE);
        loginDialog.setNegativeButton("取消", null);
        loginDialog.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(LauncherActivity.this, SmsCodeActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
            }
        });
        loginDialog.show();
    }

    /**
     * 密码已设置 Event
     *
     * @param event
     */
    public void onEventMainThread(PasswordAlreadySetEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // Opens LoginFragmentActivity without finishing this activity, so Back returns to the
        // form.
        Intent intent = new Intent(this, LoginFragmentActivity.class);
        startActivity(intent);
    }

    /**
     * Only dismisses the progress dialog; this handler shows no message for the failure.
     */
    public void onEventMainThread(OperationFailedEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 整理手机号码，手机号码格式类似：XXX XXXX XXXX
     *
     * @param phoneNumber
     * @return
     */
    private String formatPhoneNumber(String phoneNumber) {
        String phone = phoneNumber;
        // Only an 11-character input is grouped, e.g. "13812345678" becomes "138 1234 5678"; null
        // or any other length is returned unchanged.
        if (phoneNumber == null || phoneNumber.length() != 11) {
            return phone;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(phoneNumber.substring(0, 3)).append(" ");
        builder.append(phoneNumber.substring(3, 7)).append(" ");
        builder.append(phoneNumber.substring(7, 11));
        phone = builder.toString();

        return phone;
    }

    /**
     * 判断是否为第一次登录
     */
    private boolean isFirstLaunch() {
        // The key includes the current version, so each new version counts as a first launch
        // again.
        String firstLaunchKey = "first_launch_" + MainApplication.getCurrentVersion();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstLaunch = preferences.getBoolean(firstLaunchKey, true);
        if (isFirstLaunch) {
            // commit writes synchronously, so the flag is stored before true is returned and the
            // next launch reads false.
            preferences.edit().putBoolean(firstLaunchKey, false).commit();
            return true;
        }
        return false;
    }

    /**
     * 添加快捷方式到桌面
     *
     */
    private void addShortcut() {
        // 开启Activity的Intent
        Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);

        // NEW_TASK lets the home screen start the activity from outside a task; CLEAR_TOP removes
        // any activities above an existing SplashActivity.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 快捷方式的参数
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        addIntent.putExtra("duplicate", false); // 不允许重复创建
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                R.drawable.ic_launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // Launchers that handle this action add the icon; the broadcast returns nothing, so
        // success is not known here.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // 发送广播到桌面
        getApplicationContext().sendBroadcast(addIntent);
    }

    //第一次进入的引导页fragment pagerAdapter
    private class GuideFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must be set through setFragments before the adapter is attached, because getItem and
         * getCount read it directly.
         */
        private List<Fragment> fragments;

        public GuideFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance for a position each time; FragmentPagerAdapter asks only
            // for pages not already held by the FragmentManager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only data carrying the CREATE_SHORTCUT action is answered. It gets a RESULT_OK shortcut
        // with the same target, flags, name and icon as addShortcut; other results go only to
        // super.
        if (data != null && "android.intent.action.CREATE_SHORTCUT".equals(data.getAction())) {
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.ic_launcher);

            Intent intent = new Intent();

            Intent shortcutIntent = new Intent(this, SplashActivity.class);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Keeps the label colours and the pager background in step with the visible page; the three
     * cases match the three fragments from initGuide.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,// 当前页面被滑动
                                   // 时触发 ，一直触发当前
                                   // position是当前第一个下标，positionOffset是第一个出去的比例
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 高亮当前页指示文字并切换背景色
            switch (position) {
                // Page 0: the first label is white and the others translucent, with the same green
                // background set in initGuide.
                case 0:
                    p1Tv.setTextColor(getResources().getColor(R.color.white));
                    p2Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p3Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    viewPager.setBackgroundColor(getResources().getColor(R.color.light_green));
                    break;
                case 1:
                    p1Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p2Tv.setTextColor(getResources().getColor(R.color.white));
                    p3Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    viewPager.setBackgroundColor(getResources().getColor(R.color.light_orange));
                    break;
                case 2:
                    p1Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p2Tv.setTextColor(getResources().getColor(R.color.trans_white));
                    p3Tv.setTextColor(getResources().getColor(R.color.white));
                    viewPager.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    break;
                // Only three pages exist, so no other position arrives here.
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
