/*
 * Shows and edits the settings of one chat group: its member avatar grid, its name, its local
 * message history and its membership. onCreate reads the group id from the launching intent, loads
 * the group record through ContentResolverDAO and wires every click listener. onResume then calls
 * init, which rebuilds the shared member list from the local store, builds the comma-joined uid
 * string and appends an empty GroupContactVo that the grid's last cell stands for. Renaming,
 * kicking a member and quitting go through MSGClient requests; their success handlers update the
 * local store and record a type-9 GroupMsgVo through insertLastMsgVo. Because onResume follows
 * onCreate, init has filled lists and uids before any grid click reads them.
 */
package co.landatec.apps.assistant.chat.activity;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.contact.activity.GroupAddActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.GroupAvatarAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSettingActivity extends BaseActivity {
    private GridView gridview;

    private ImageView imgBack;

    LinearLayout linearGroupName;

    LinearLayout linearClean;

    private TextView textGroup;

    /**
     * Members read from the local store, followed by one empty placeholder entry. The grid adapter
     * is built over this same list object, so callers clear and refill it in place rather than
     * replacing it.
     */
    List<GroupContactVo> lists = new ArrayList<GroupContactVo>();

    GroupAvatarAdapter adapter;

    MSGClient mclient = new MSGClient();

    ContentResolverDAO resolverDAO;

    /**
     * Overwritten in onCreate by the "groupId" intent extra, which falls back to 0 when the extra
     * is absent.
     */
    private int groupid = 138;

    /**
     * Comma-joined uids of the real members, with no trailing comma; it is handed to
     * GroupAddActivity as the "uids" extra.
     */
    private String uids;

    ProgressDialog progressDialog;

    /**
     * Replaced in onCreate by the DAO lookup, which may return null, so every later read checks
     * for null first.
     */
    GroupVo groupVo = new GroupVo();

    private LinearLayout mGroupQuit;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Reloads members for groupid from the local store and rebinds the grid. A null result from
     * the DAO is treated as an empty member list.
     */
    public void init() {
        if (lists == null) {
            lists = new ArrayList<GroupContactVo>();
        } else {
            lists.clear();
        }
        List<GroupContactVo> list = resolverDAO.selectGroupContactlist(groupid);
        if (list == null) {
            list = new ArrayList<GroupContactVo>();
        }
        lists.addAll(list);
        int count = lists.size();
        uids = "";
        // Joins every uid except the last with a trailing comma, and the count > 0 check appends
        // the last one bare. For members with uids 5, 7 and 9 this gives "5,7,9"; for no members
        // it stays "".
        for (int i = 0; i < count - 1; i++) {
            uids += lists.get(i).getUid() + ",";
        }
        if (count > 0) {
            uids += lists.get(count - 1).getUid();
        }
        // Both branches append one empty GroupContactVo, so the list always ends with exactly one
        // entry that is not a member. An empty group therefore still shows a single cell, the one
        // that opens GroupAddActivity.
        if (lists.size() > 0) {
            lists.add(new GroupContactVo());
        } else {
            lists.add(new GroupContactVo());
        }
        // A new adapter is created on every call instead of notifying the old one, so the grid is
        // rebound to the refreshed list.
        adapter = new GroupAvatarAdapter(this, lists);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("tag", "onResume");
        // Runs on every resume, so returning from GroupAddActivity or ContactInfoActivity shows
        // whatever member list the store holds at that moment.
        init();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this line
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_setting);
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        linearGroupName = (LinearLayout) findViewById(R.id.linear_name);
        groupid = getIntent().getIntExtra("groupId", 0);
        resolverDAO = new ContentResolverDAO();
        groupVo = resolverDAO.selectGroupByGroupId(groupid);
        textGroup = (TextView) findViewById(R.id.text_group_name);
        if (groupVo != null) {
            textGroup.setText(groupVo.getDisplay_name());
        }
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 要修改group名称
         * */
        linearGroupName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText editText = new EditText(ChatGroupSettingActivity.this);
                if (groupVo != null) {
                    editText.setText(groupVo.getDisplay_name());
                }
                new AlertDialog.Builder(ChatGroupSettingActivity.this)
                .setTitle("群组名称")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed before the check, so a whitespace-only entry counts
                        // as empty: a toast is shown and no request is sent.
                        final String circleName = editText.getText().toString().trim();
                        if (circleName.length() == 0) {
                            Util.showToast(ChatGroupSettingActivity.this, "群组名称不能为空");
                        } else {
                            mclient.UpdateGroupName(ChatGroupSettingActivity.this, groupid, circleName, new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                                @Override
                                public void onSuccess(int StatusCode, String content) {
                                    Log.d("onSuccess", content);
                                    //更新数据库
                                    if (groupVo != null) {
                                        groupVo.setDisplay_name(circleName);
                                        resolverDAO.updateGroup(groupVo);
                                    }
                                    textGroup.setText(circleName);
                                    // Records the rename locally as a type-9, mType -1 message
                                    // from the current user, with their avatar and the time as a
                                    // milliseconds string, stored through insertLastMsgVo with an
                                    // empty first argument.
                                    GroupMsgVo vo = new GroupMsgVo();
                                    vo.setAvatar(UserController.getAvatar());
                                    vo.setDisplay_name(circleName);
                                    vo.setMsg("修改了群组名称:" + circleName);
                                    vo.setMsg_time(System.currentTimeMillis() + "");
                                    vo.setUser_id(UserController.getUid());
                                    vo.setIs_me(true);
                                    vo.setType(9);
                                    vo.setmType(-1);
                                    vo.setGroupId(groupid);
                                    resolverDAO.insertLastMsgVo("", vo, true);

                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    Log.d("onFailure", error.toString());
                                }
                            });
                        }
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        /**
         * 清空聊天纪录
         * */
        linearClean = (LinearLayout) findViewById(R.id.linear_clean);
        linearClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ChatGroupSettingActivity.this).setMessage("是否要清空这个对话?").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clearing is purely local and sends no request. A type-9, mType 0
                                // message with empty text is inserted before deleteGroupMsgVo is
                                // called for the group.
                                progressDialog.setText("正在清空...");
                                progressDialog.show();
                                GroupMsgVo vo = new GroupMsgVo();
                                vo.setAvatar("");
                                vo.setDisplay_name(groupVo == null ? "" : groupVo.getDisplay_name());
                                vo.setMsg("");
                                vo.setMsg_time(System.currentTimeMillis() + "");
                                vo.setUser_id(UserController.getUid());
                                vo.setIs_me(true);
                                vo.setType(9);
                                vo.setmType(0);
                                vo.setGroupId(groupid);
                                resolverDAO.insertLastMsgVo("", vo, true);
                                resolverDAO.deleteGroupMsgVo(groupid);
                                // The progress dialog is dismissed 1000 ms after it is posted,
                                // whatever the DAO calls above took.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                }, 1000);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })

                .show();

            }
        });


        gridview = (GridView) findViewById(R.id.gridview);

        adapter = new GroupAvatarAdapter(this, lists);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last position is always the placeholder appended by init. With three members
                // the list has four entries, so position 3 opens GroupAddActivity with uids and
                // gid, and positions 0 to 2 open that member's ContactInfoActivity.
                if (position == lists.size() - 1) {
                    Intent intent = new Intent(ChatGroupSettingActivity.this, GroupAddActivity.class);
                    intent.putExtra("uids", uids);
                    intent.putExtra("gid", groupid);
                    startActivity(intent);
                } else {
                    GroupContactVo groupContactVo = lists.get(position);
                    Intent intent = new Intent(ChatGroupSettingActivity.this, ContactInfoActivity.class);
                    intent.putExtra("params_user_id", groupContactVo.getUid());
                    startActivity(intent);
                }
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id reported by the adapter, cast to int, is used as the index into
                // lists, so it must line up with list positions.
                final int uid = lists.get((int) id).getUid();
                final String name = lists.get((int) id).getName();
                // Removing yourself is refused here; leaving the group goes through the quit row
                // instead.
                if (UserController.getUid() == uid) {
                    Util.showToast(ChatGroupSettingActivity.this, "无法踢出自己");
                } else {

                    new AlertDialog.Builder(ChatGroupSettingActivity.this).setTitle("提示").setMessage("是否要踢出这个用户么?").setPositiveButton(

                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    removeUserFromGroup(name, uid);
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

                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }
        });

        mGroupQuit = (LinearLayout) findViewById(R.id.linear_quit);
        mGroupQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupSettingActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要退出当前群组吗?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Quitting reuses the kick request with the current user's own uid; the
                        // success handler then closes this screen instead of reloading it.
                        removeUserFromGroup(UserController.getName(), UserController.getUid());
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Asks the server for the group's members, passing the last order id the local store holds for
     * the group. On an OK status it replaces lists in place, notifies the existing adapter and
     * saves the returned members to the store. If the parsed array is null, the list stays cleared
     * and the adapter is not notified.
     */
    public void updateGroupUser() {
        mclient.InfoGroupUser(this, groupid, resolverDAO.getLastOrderIdFromGroup(groupid), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int StatusCode, String content) {
                Log.d("onSuccess", content);
                DataJsonResult<JSONArray> dataJsonResult = JsonHelper.parseDataJson(content);
                if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                    JSONArray json = dataJsonResult.getData();
                    List<GroupContactVo> vos = JsonHelper.parseDataArray(json, GroupContactVo.class);
                    lists.clear();
                    if (vos == null) {
                        Log.d("onSuccess", "null");
                    } else {
                    	lists.addAll(vos);
                        // A non-empty result gets two empty entries appended, and an empty result
                        // gets one. The item click listener treats only the final entry as the add
                        // cell.
                        if (lists.size() > 0) {
                            lists.add(new GroupContactVo());
                            lists.add(new GroupContactVo());
                        } else {
                            lists.add(new GroupContactVo());
                        }
                        adapter.notifyDataSetChanged();
                        Log.d("onSuccess", "count " + vos.size());
                        resolverDAO.insertGroupContactList(groupid, vos);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (content != null) {
                    Log.d("onFailure", content);
                }
            }
        });
    }

    /**
     * Sends the removal request for uid in groupid. On an OK status it deletes the member from the
     * local store, then either closes the group screens when uid is the current user or reloads
     * the grid and records a notice with the given name.
     */
    private void removeUserFromGroup(final String name, final int uid) {

        mclient.DelGroupUser(ChatGroupSettingActivity.this, groupid, uid, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is shown when the request starts and dismissed in onFinish,
                // so it closes on both success and failure.
                progressDialog.setText("正在加载...");
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int StatusCode, String content) {
                Log.d("onSuccess", content);
                DataJsonResult<JSONArray> dataJsonResult = JsonHelper.parseDataJson(content);
                // A non-OK status leaves the local store and the screen untouched.
                if (dataJsonResult.getStatus() != Status.OK.getValue()) {
                    return;
                }
                resolverDAO.deleteGroupContact(groupid, uid);
                // When the removed user is the current user, this screen finishes and so does the
                // ChatGroupActivity instance looked up through the application's activity manager.
                if(uid == UserController.getUid()) {
                    finish();
                    MainApplication.getInstance().getActivityManager().getActivity(ChatGroupActivity.class).finish();
                }else {
                    // init runs after the local delete, so the rebuilt grid and uids no longer
                    // include the removed member.
                    init();
                    // The kick notice is a type-9, mType 3 message from the current user, with
                    // empty avatar text and the group's display name, or "" when groupVo is null.
                    GroupMsgVo vv = new GroupMsgVo();
                    vv.setDisplay_name(groupVo == null ? "" : groupVo.getDisplay_name());
                    vv.setAvatar("");
                    String mmsg = name + "被踢出了群组";
                    vv.setMsg_time(System.currentTimeMillis() + "");
                    vv.setMsg(mmsg);
                    vv.setIs_me(true);
                    vv.setUser_id(UserController.getUid());
                    vv.setType(9);
                    vv.setmType(3);
                    vv.setGroupId(groupid);
                    // The avatar passed here is the empty string set on vv just above.
                    resolverDAO.insertLastMsgVo(vv.getAvatar(), vv, true);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.d("onFailure", error.toString());
            }
        });

    }


}
