/*
 * Shows a received contact request and lets the user accept it, or open a chat once it has been
 * accepted. onCreate reads the request fields from the extras, and initView binds the views and
 * picks the accept panel or the send panel by status. When type is non-zero, initData posts
 * fleetIds to the handler, which fetches the fleets and appends their names. renderView fills the
 * name, phone, avatar and message and wires the avatar and phone taps. Accepting calls
 * acceptInvite; on success it swaps to the send panel and updates the stored invite for this uid.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.StatActivity;

import java.util.List;

public class ContactValidInfoActivity extends StatActivity{

    private ImageButton prevBtn;
    private LinearLayout validJoinFleetLayout;
    private TextView nameTv;
    private TextView phoneTv;
    private ImageView avatarIv;
    private TextView msgTv;
    private TextView fleetNamesTv;
    private Button validOkBtn;
    private Button sendBtn;
    private LinearLayout sendLayout;
    private LinearLayout validLayout;
    private ImageViewUtils imageViewUtils;

    private String name;
    private  String avatar;
    private String msg;
    private String phone;
    /**
     * A non-zero value turns on the fleet section in renderView and the fleet lookup in initData.
     */
    private int type;
    private String fleetIds;
    private int uid;
    /**
     * 0 shows the accept panel and 1 shows the send panel. Any other value leaves both panels as
     * the layout defines them.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_valid_info);
        imageViewUtils = new ImageViewUtils();
        // Every field below is read from these extras without a presence check.
        Bundle bundle  = getIntent().getExtras();
        name = bundle.getString("name");
        avatar = bundle.getString("avatar");
        msg = bundle.getString("msg");
        phone = bundle.getString("phone");
        type = bundle.getInt("type");
        fleetIds = bundle.getString("fleetIds");
        uid =bundle.getInt("uid");
        status = bundle.getInt("status");
        initView();
        if(type != 0)
        initData();
        renderView();
    }

    private void initView(){
        prevBtn = (ImageButton)findViewById(R.id.prev_btn);
        validJoinFleetLayout = (LinearLayout)findViewById(R.id.valid_join_fleet_layout);
        nameTv = (TextView)findViewById(R.id.name_tv);
        phoneTv = (TextView)findViewById(R.id.phone_tv);
        avatarIv = (ImageView)findViewById(R.id.avatar_iv);
        msgTv = (TextView)findViewById(R.id.msg_btn);
        fleetNamesTv = (TextView)findViewById(R.id.fleet_names_tv);
        validOkBtn = (Button)findViewById(R.id.valid_ok_btn);
        sendLayout = (LinearLayout)findViewById(R.id.send_layout);
        validLayout = (LinearLayout)findViewById(R.id.valid_layout);
        sendBtn = (Button)findViewById(R.id.send_btn);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        validOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiFactory.contactApi().acceptInvite(uid, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        // After a successful accept the panels swap in place, so the user can
                        // start a chat without leaving the screen.
                        sendLayout.setVisibility(View.VISIBLE);
                        validLayout.setVisibility(View.GONE);
                        // Marks the local invite record for this uid as a received invite in the
                        // accepted state.
                        ContactDao.getInstance().updateInviteMessageReceived(uid, AppStore.Haoyun_Invite_Message.InviteMessageType.RECEIVE, AppStore.Haoyun_Invite_Message.InviteMessageStatus.YES_RECEIVE);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Only the throwable's text is logged; the response content is passed to
                        // the superclass but not logged.
                        Log.d("onFailure", error.toString());
                        Util.showToast(ContactValidInfoActivity.this, "接收联系人申请失败");
                    }
                });
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactValidInfoActivity.this,
                        ChatActivity.class);
                intent.putExtra("userName", name);
                intent.putExtra("userId", uid);
                startActivity(intent);
                // Reports result code 4 to the calling activity, with an empty data intent, before
                // closing.
                Intent resultData = new Intent();
                setResult(4, resultData);
                finish();
            }
        });
        if(status == 0){
            validLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
        }else if(status == 1){
            validLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps fleetIds in a message Bundle and sends it to the handler, which starts the request
     * from handleMessage.
     */
    private void initData(){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("fleetIds", fleetIds);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    /**
     * Created during activity construction with the no-argument constructor, so it is bound to
     * that thread's looper.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String fleetIds = msg.getData().getString("fleetIds");
            ApiFactory.fleetApi().getFleets(fleetIds, new JsonResultHandler<List<FleetData>>() {
                @Override
                public void handleJsonData(JsonDataResult<List<FleetData>> dataResult) {
                    List<FleetData> fleetDataList = dataResult.getData(new TypeReference<List<FleetData>>() {
                    });
                    // Joins the fleet names with commas and trims the trailing one. ["A","B"]
                    // builds "A,B," and becomes "A,B". An empty list leaves "", which the length
                    // guard skips.
                    String fleetNames = "";
                    for(FleetData fleetData : fleetDataList){
                        fleetNames+=fleetData.getName()+",";
                    }
                    if(fleetNames.length()>1)
                        fleetNames = fleetNames.substring(0,fleetNames.lastIndexOf(","));
                    // An empty name list hides the fleet line, and the empty string is still
                    // appended below.
                    if(StringUtils.isEmpty(fleetNames))
                        fleetNamesTv.setVisibility(View.GONE);
                    // Appends the names to the label text already in the layout rather than
                    // replacing it.
                    fleetNamesTv.setText(fleetNamesTv.getText().toString()+fleetNames);
                }
            });
        }
    };

    private void renderView(){
        if(type != 0)
            validJoinFleetLayout.setVisibility(View.VISIBLE);
        nameTv.setText(name);
        phoneTv.setText(formatPhone(phone));
        imageViewUtils.displayCircleImage(this, avatar, avatarIv);
        // The request message is appended after the label text that the layout already holds.
        msgTv.setText(msgTv.getText().toString()+msg);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlAvatar =avatar;
                // With no avatar URL, tapping the avatar does nothing.
                if (StringUtils.isNotBlank(urlAvatar)) {
                    ImageDialogUtils.showAvatar(ContactValidInfoActivity.this, urlAvatar,
                            imageViewUtils);
                }
            }
        });
        phoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with the raw phone extra, not the spaced form shown on screen.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }

    /**
     * Splits only 11-character numbers into 3-4-4 groups, for example "12345678901" becomes "123
     * 4567 8901". Any other length, empty or null input is returned unchanged.
     */
    public String formatPhone(String phone){
        String fPhone = phone;
        if(!StringUtils.isEmpty(phone) && phone.length()==11)
             fPhone = phone.substring(0,3)+" "+phone.substring(3,7)+" "+phone.substring(7,11);
        return fPhone;
    }

}
