/*
 * Shows one of two screens, chosen by the int extra under EXTRAS_FROM_KEY. The invite screen sends
 * an SMS invitation to the number in the "phone" extra and tells the server; the not-logged-in
 * screen only shows that input. actionStart packs both extras, and a missing "from" defaults to
 * the invite screen.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

import com.baidu.mobstat.StatActivity;

public class InvitedJoinPlatformActivity extends StatActivity {

    /**
     * Intent extra keys and values read by onCreate; callers set them through actionStart.
     */
    public static final String EXTRAS_FROM_KEY = "extras_from_key";

    public static final int EXTRAS_FROM_INVITED_JOIN_VALUE = 0;
    public static final int EXTRAS_FROM_NOT_LOGIN_VALUE = 1;


    public static final String EXTRAS_PHONE_KEY = "phone";

    private ImageButton prevBtn;
    private Button sendBtn;
    private TextView inviteShowInput;

    private TextView noLoginShowInput;
    private TextView titleInfo;
    //未登陆的ui
    private LinearLayout noLoginLayout;
    private LinearLayout inviteContactLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_join_platform);

        int from = getIntent().getIntExtra(EXTRAS_FROM_KEY,EXTRAS_FROM_INVITED_JOIN_VALUE);
        String input = getIntent().getStringExtra(EXTRAS_PHONE_KEY);

        // A "from" value other than the two constants sets up neither view, so no layout is made
        // visible and no listener is attached.
        switch (from){
            case EXTRAS_FROM_INVITED_JOIN_VALUE:
                //邀请加入平台
                initView1(input);
                break;
            case EXTRAS_FROM_NOT_LOGIN_VALUE:
                //未登陆的页面
                initView2(input);
                break;
        }
    }

    /**
     * 初始化试图1--邀请加入平台页面
     */
    public void initView1(String input){
        // Makes the invite layout visible, shows the input as given and wires the back and send
        // buttons.
        prevBtn = (ImageButton)findViewById(R.id.prev_btn);
        sendBtn = (Button)findViewById(R.id.send_btn);
        inviteShowInput = (TextView)findViewById(R.id.invite_show_input);
        inviteShowInput.setText(input);

        inviteContactLayout = (LinearLayout)findViewById(R.id.invite_layout);
        inviteContactLayout.setVisibility(View.VISIBLE);

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发送
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Long.parseLong serves as a check that the input is a number that fits in a long.
                // "13800138000" passes, while "abc", an empty string or null throws, and the catch
                // drops the tap silently.
                try{
                    Long.parseLong(input);

                    // Opens the messaging app addressed to the number with the invite text filled
                    // in; the user still sends it there.
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:" + input));
                    sendIntent.putExtra("sms_body",getString(R.string.invite_message));
                    startActivity(sendIntent);
                    //然后服务器通知
                    ApiFactory.contactApi().invitePhone(input, new JsonResultHandler() {
                        @Override
                        public void handleJsonData(JsonDataResult dataResult) {
                        }
                    });
                }catch (Exception e){
                    //号码无效时不做处理
                }

            }
        });

    }

    /**
     * 初始化试图2--未登陆界面
     */
    public void initView2(String input){

        // Shows the not-logged-in layout with its title text and the input; only the back button
        // is wired here.
        noLoginLayout = (LinearLayout)findViewById(R.id.no_login_layout);
        noLoginShowInput = (TextView)findViewById(R.id.no_login_show_input);
        titleInfo = (TextView)findViewById(R.id.title_info);
        prevBtn = (ImageButton)findViewById(R.id.prev_btn);

        noLoginLayout.setVisibility(View.VISIBLE);

        titleInfo.setText(getResources().getString(R.string.no_login_short_message));
        noLoginShowInput.setText(input);


        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts this screen; from should be EXTRAS_FROM_INVITED_JOIN_VALUE or
     * EXTRAS_FROM_NOT_LOGIN_VALUE.
     */
    public static void actionStart(Context context,int from,String phoneInput){
        Intent intent = new Intent(context,InvitedJoinPlatformActivity.class);
        intent.putExtra(EXTRAS_FROM_KEY,from);
        intent.putExtra(EXTRAS_PHONE_KEY,phoneInput);
        context.startActivity(intent);
    }
}
