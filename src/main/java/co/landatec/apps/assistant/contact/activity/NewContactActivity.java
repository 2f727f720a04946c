/*
 * Lists pending contact invitations held by ContactsController and opens ContactValidInfoActivity
 * for the tapped one, with its fields as extras. The list is refreshed from the controller on each
 * resume and replaced whenever an InviteMessageListEvent arrives on the main thread. Opening the
 * screen cancels the IM service notification and marks new contacts as read, and destroying it
 * posts InviteMessageEvent(false). The clear button asks for confirmation before clearing all
 * invitations in the controller.
 */
package co.landatec.apps.assistant.contact.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.contact.event.InviteMessageListEvent;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.widget.adapter.NewContactListAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.InviteMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 新联系人界面
 */
public class NewContactActivity extends EventBusActivity implements View.OnClickListener {

    private static final String TAG = "NewContactActivity";
    private ImageView back;

    private ListView mListView;
    NewContactListAdapter mAdapter;
    private ProgressDialog progressDialog;
    private Button clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_new_list);

        back = (ImageView) findViewById(R.id.btn_back);
        clear = (Button) findViewById(R.id.clear);
        mListView = (ListView) findViewById(R.id.new_contacts_list);
        mAdapter = new NewContactListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's own invite list, so it matches the row that was
                // tapped.
                InviteVo inviteVo = mAdapter.getMInvites().get(position);
                Intent intent = new Intent(NewContactActivity.this,ContactValidInfoActivity.class);
                intent.putExtra("name", inviteVo.getName());
                intent.putExtra("msg",inviteVo.getMsg());
                intent.putExtra("avatar",inviteVo.getAvatar());
                intent.putExtra("phone", inviteVo.getPhone());
                intent.putExtra("type",inviteVo.getType());
                // The invite's data field travels under the "fleetIds" key.
                intent.putExtra("fleetIds",inviteVo.getData());
                intent.putExtra("uid",inviteVo.getUid());
                intent.putExtra("status",inviteVo.getStatus());

                startActivity(intent);
            }
        });

        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });

        //取消新邀请的提醒
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under IMService.notification_id, since the user is now
        // viewing the invitations.
        mNotificationManager.cancel(IMService.notification_id);
        //新联系人未读
        UserInfo.getInstance().setNewContactUnread(this,false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made in the detail screen.
        mAdapter.resetMInvites(ContactsController.getInstance().getInvites());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on each destroy so that listeners elsewhere can update their new-invitation state
        // with false.
        EventBus.getDefault().post(new InviteMessageEvent(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.clear:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除所有的消息?");
                builder.setCancelable(false);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The list here isn't reset directly; it changes when a new list
                                // comes through onEventMainThread or on the next resume.
                                ContactsController.getInstance().clearAllInvites();
                            }
                        }
                );
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
                builder.show();
                break;
        }
    }

    //接收消息
    public void onEventMainThread(InviteMessageListEvent event) {
        // EventBus calls a method with this name on the main thread, so the adapter can be updated
        // here directly.
        mAdapter.resetMInvites(event.getInviteVos());
    }
}
