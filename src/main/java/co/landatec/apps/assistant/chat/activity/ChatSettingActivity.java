/*
 * Shows and applies the settings of a one-to-one chat with the user whose id arrives as the "uid"
 * intent extra. onCreate wires the back button, a notification toggle stored through
 * ContentResolverDAO, a row that clears the conversation after confirmation, and a grid whose last
 * cell opens group creation. onResume calls init, which rebuilds the grid's list from the peer's
 * contact, read from the local store or, if none is stored, fetched through the contact API. init
 * relies on resolverDAO and gridview, which onCreate sets before the first onResume.
 */
package co.landatec.apps.assistant.chat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.adapter.GroupAvatarAdapter;
import co.landatec.apps.assistant.widget.custom.SlideButton;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.client.MSGClient;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingActivity extends BaseActivity {
    private ImageView imgBack;
    /**
     * Backing list of the grid. After init it holds the peer at position 0 and the "create group"
     * entry at position 1, and the item click listener reads its size to find the last cell.
     */
    List<GroupContactVo> lists = new ArrayList<GroupContactVo>();
    /**
     * Peer user id from the intent, 0 when the extra is absent.
     */
    private int uid;
    GroupAvatarAdapter adapter;
    private LinearLayout linearClean;
    MSGClient mclient = new MSGClient();
    private GridView gridview;
    private TextView textGroup;
    /**
     * Peer contact used by the clean action for display name and avatar; set from the local store
     * in onCreate and replaced by the API result when init has to fetch it.
     */
    private ContactData userContactData;
    ContentResolverDAO resolverDAO;
    ProgressDialog progressDialog;
    private ContactData contact;
    /**
     * The same instance is refilled and re-added on every init; because lists is cleared first, it
     * appears in the grid once.
     */
    private GroupContactVo vo = new GroupContactVo();
    public void init(){
        // Clearing first keeps repeated onResume calls from stacking duplicate entries.
        if (lists == null ){
            lists = new ArrayList<>();
        }else{
            lists.clear();
        }
        // The local store is checked first, so the network is used only when no contact row exists
        // for uid.
        contact = resolverDAO.selectContactByUserId(uid);

        if(contact == null){
            // The result arrives asynchronously, so the list is filled later than in the local
            // branch; on failure only a log line is written and lists stays empty.
            ApiFactory.contactApi().getContact(uid, new JsonResultHandler<ContactData>(){
                @Override
                public void handleJsonData(JsonDataResult<ContactData> dataResult) {
                        contact = dataResult.getData(ContactData.class);
                    userContactData = contact;
                        vo.setAvatar(contact.getAvatar());
                        vo.setName(contact.getName());
                        vo.setUid(contact.getUid());
                        lists.add(vo);
                        // The create-group entry is appended after the peer, so it is the last
                        // cell that the click listener tests for.
                        GroupContactVo addvo = new GroupContactVo();
                        addvo.setName("创建群组");
                        if (lists.size() > 0) {
                            lists.add(addvo);
                        } else {
                            lists.add(addvo);
                        }
                    // A new adapter is set rather than notifying the existing one, so the grid
                    // redraws from the rebuilt list.
                    adapter = new GroupAvatarAdapter(ChatSettingActivity.this,lists);
                    gridview.setAdapter(adapter);
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    Log.d("onFailure",error.toString());
                }
            });
        }else{
            // Same fill as the API branch, but done synchronously on the main thread.
            vo.setAvatar(contact.getAvatar());
            vo.setName(contact.getName());
            vo.setUid(contact.getUid());
            lists.add(vo);
            GroupContactVo addvo = new GroupContactVo();
            addvo.setName("创建群组");
            if (lists.size() > 0) {
                lists.add(addvo);
            } else {
                lists.add(addvo);
            }
            adapter = new GroupAvatarAdapter(ChatSettingActivity.this,lists);
            gridview.setAdapter(adapter);
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("tag", "onResume");
        // Runs after onCreate on first start and again each time the screen returns, so the peer's
        // avatar and name are reloaded whenever the user comes back.
        init();
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        uid = getIntent().getIntExtra("uid", 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        imgBack = (ImageView)findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resolverDAO = new ContentResolverDAO();
        userContactData = resolverDAO.selectContactByUserId(uid);
        gridview = (GridView) findViewById(R.id.gridview);
        SlideButton publishToggle = (SlideButton) findViewById(R.id.switch2);
        // The toggle starts from the stored notice setting for type 1 and this uid, and each
        // change is written back immediately, so no save step is needed.
        if (resolverDAO.getLastMsgNotice(1, uid)){
            publishToggle.setToggleState(true);
        } else{
            publishToggle.setToggleState(false);
        }
        publishToggle.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {

            @Override
            public void onToggleStateChange(boolean isOn) {
                if (isOn) {
                    resolverDAO.updateNotice(1, uid, true);
                } else{
                    resolverDAO.updateNotice(1,uid,false);
                }
            }
        });

        linearClean = (LinearLayout) findViewById(R.id.linear_clean);
        linearClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ChatSettingActivity.this)
                        .setMessage("是否要清空这个对话?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                progressDialog.setText("正在清空...");
                                // The progress dialog shows while the insert and delete below run
                                // synchronously on the main thread.
                                progressDialog.show();
                                MsgVo vo = new MsgVo();
                                vo.setAvatar(UserController.getAvatar());
                                // A peer who is no contact shows his user id as name, as received messages do.
                                vo.setDisplay_name(userContactData == null ? "" + uid : userContactData
                                        .getName());
                                vo.setMsg("");
                                vo.setMsg_time("" + System.currentTimeMillis());
                                vo.setUser_id(uid);
                                vo.setIs_me(true);
                                vo.setType(1);
                                vo.setmType(0);
                                // The empty last message is written with the current time before
                                // the stored messages for uid are deleted. userContactData is filled
                                // either in onCreate or by the API callback in init(), or stays null.
                                resolverDAO.insertLastMsgVo(userContactData == null ? "" : userContactData.getAvatar(), vo, true);
                                resolverDAO.deleteMsgVo(uid);
                                // Dismissal is delayed by 1000 ms, so the dialog stays visible for
                                // at least a second even when the delete finishes at once.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                }, 1000L);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // This adapter wraps a still-empty list; init in onResume fills it. Until then
        // lists.size()-1 is -1, so no click matches the create-group test.
        adapter = new GroupAvatarAdapter(ChatSettingActivity.this, lists);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last cell is the "create group" entry
                if(position == lists.size()-1){
                    Intent intent = new Intent(ChatSettingActivity.this, ChatToGroupActivity.class);
                    // The id is passed as a String here although it arrived as an int extra, so
                    // the receiving screen has to read it as a string.
                    intent.putExtra("uid", ""+uid);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Built when the activity is constructed on the main thread, so the delayed dismissal posted
     * by the clean action runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;

        }
    };
}
