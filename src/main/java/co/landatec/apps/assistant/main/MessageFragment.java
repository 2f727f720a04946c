/*
 * Shows the user's recent conversations, read through ContentResolverDAO, together with a pinned
 * row for new contact requests whose user id is 0, whose type is 1 and whose message text holds
 * the pending request count. onActivityCreated creates the DAO, makes sure that row exists, binds
 * the adapter to the shared allList and wires the click handlers, then asks the server for the
 * invite count. onResume, ConversationsSyncedEvent and the invite-count callback all call refresh,
 * which reloads allList from the DAO and posts UPDATE_LIST so the handler notifies the adapter.
 * Connection events show or hide a warning bar, and tapping that bar either opens system settings
 * or restarts the IM service.
 */
package co.landatec.apps.assistant.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.chat.activity.ChatAddActivity;
import co.landatec.apps.assistant.chat.activity.ChatGroupActivity;
import co.landatec.apps.assistant.chat.adapter.MsgListAdapter;
import co.landatec.apps.assistant.contact.activity.ContactsActivity;
import co.landatec.apps.assistant.contact.activity.NewContactActivity;
import co.landatec.apps.assistant.contact.job.SyncContactsJob;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.util.NetworkContext;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.im.event.ConnectFailEvent;
import co.landatec.apps.lib.im.event.ConnectSuccessEvent;
import co.landatec.apps.lib.im.event.ConversationsSyncedEvent;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends EventBusFragment {
    private ListView listView;
    private MsgListAdapter adapter;
    /**
     * The adapter is built over this same list object, and the list is only ever changed in place
     * (clear, addAll, remove). Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<LastMsgVo> allList = new ArrayList<>();
    private Button contacts;
    private LinearLayout layoutNetworkWarning;
    private TextView noticeTextView;
    ContentResolverDAO resolverDAO;
    private static final int UPDATE_LIST = -1;
    private static final int UPDATE_UNREAD = -2;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * notifyDataSetChanged runs on that thread no matter where the message was posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPDATE_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nothing is written to the bundle and super is not called, so no state of this screen is
     * saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message, container, false);
        contacts = (Button) v.findViewById(R.id.contacts);
        contacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The contact sync is queued in the background before the contacts screen opens,
                // so the screen does not wait for it.
                MainApplication.getJobManager().addJobInBackground(new SyncContactsJob());
                MessageFragment.this.startActivity(new Intent(getActivity(), ContactsActivity.class));
            }
        });
        listView = (ListView) v.findViewById(R.id.messages_list_view);
        // When the adapter has no items, the list shows the empty_list_view layout instead.
        listView.setEmptyView(v.findViewById(R.id.empty_list_view));
        ImageButton btnNewConversation = (ImageButton) v.findViewById(R.id.btn_new_conversation);
        btnNewConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatAddActivity.class);
                MessageFragment.this.startActivity(intent);
            }
        });
        layoutNetworkWarning = (LinearLayout) v.findViewById(R.id.lay_network_notice);
        // The warning bar stays hidden until a ConnectFailEvent makes it visible.
        layoutNetworkWarning.setVisibility(View.GONE);
        noticeTextView = (TextView) v.findViewById(R.id.txt_notice);
        noticeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, tapping the notice sends the user to system settings. With a
                // network, it asks IMService to restart and so retry the connection.
                if (!NetworkContext.isOpenNetwork(getActivity())) {
                    Intent intent;
                    //判断手机系统的版本  即API大于10 就是3.0或以上版本
                    if (Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        // Older systems get an explicit component for the wireless settings screen
                        // instead of the general settings action.
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    getActivity().startActivity(intent);
                } else {
                    Context context = getActivity();
                    getActivity().startService(IMService.newIntent(context, IMService.IMServiceAction.Restart));
                }
            }
        });
        return v;
    }

    /**
     * Creates the contact-request row on first use. It is looked up with the same user id 0 and
     * type 1 it is inserted with, so repeated calls do not add a second row. A new row starts with
     * message "0" (no pending requests) and time "0".
     */
    private void initListViewHeader() {
        LastMsgVo msgVo = resolverDAO.getlastmsg(0, 1);
        if (msgVo == null) {
            MsgVo mvo = new MsgVo();
            mvo.setMsg("0");
            mvo.setAvatar("");
            mvo.setUser_id(0);
            mvo.setDisplay_name("新的关系请求");
            mvo.setType(1);
            mvo.setMessageId(System.currentTimeMillis() + "");
            mvo.setmType(0);
            mvo.setMsg_time("0");
            resolverDAO.onlyInsertLastMsgVo(mvo.getAvatar(), mvo, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO must exist before initListViewHeader, refresh and the click handlers use it.
        // onResume only runs after this method, so refresh always finds it set.
        resolverDAO = new ContentResolverDAO();
        initListViewHeader();
        adapter = new MsgListAdapter(getActivity(), allList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes allList directly, which works because the list view has no
                // header views.
                LastMsgVo vo = allList.get(i);
                // User id 0 is the contact-request row. Opening it also clears the new-contact
                // unread flag, which makes getInviteCount zero its badge count later, and updates
                // the row's notice number.
                if (vo.getUser_id() == 0) {
                    startActivity(new Intent(getActivity(), NewContactActivity.class));
                    UserInfo.getInstance().setNewContactUnread(getActivity(), false);
                    resolverDAO.updateNoticeNum(allList.get(i));
                } else {
                    // Type 1 is a one-to-one chat opened by userId. Any other type opens a group
                    // chat, and the row's user id is passed as the groupId.
                    if (vo.getType() == 1) {
                        Intent mintent = new Intent(getActivity(), ChatActivity.class);
                        mintent.putExtra("userId", allList.get(i).getUser_id());
                        mintent.putExtra("userName", allList.get(i).getDisplay_name());
                        resolverDAO.updateNoticeNum(allList.get(i));
                        startActivity(mintent);
                    } else {
                        Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
                        intent.putExtra("groupId", allList.get(i).getUser_id());
                        intent.putExtra("displayName", allList.get(i).getDisplay_name());
                        resolverDAO.updateNoticeNum(allList.get(i));
                        startActivity(intent);
                    }

                }

            }
        });
        // A long click opens a dialog titled with the conversation's name that offers only a
        // delete action.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                View mview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_msg_longclick, null);
                TextView text1 = (TextView) mview.findViewById(R.id.textView_delete);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                //为alert添加view
                builder.setView(mview)
                        //弹出框标题
                        .setTitle(allList.get((int)id).getDisplay_name());

                final AlertDialog alert = builder.create();
                text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting removes the summary row, then the stored messages: by user id
                        // for type 1 and as group messages for type 9. Other types keep their
                        // messages. The entry is then removed from allList before the list is
                        // redrawn.
                        resolverDAO.deleteLastMsgVo(allList.get((int)id));
                        if (allList.get((int)id).getType() == 1) {
                            resolverDAO.deleteMsgVo(allList.get((int)id).getUser_id());
                        } else if (allList.get((int)id).getType() == 9) {
                            resolverDAO.deleteGroupMsgVo(allList.get((int)id).getUser_id());
                        }
                        allList.remove((int)id);

                        // The redraw goes through the handler, so the adapter is notified on the
                        // handler's thread.
                        Message ms = new Message();
                        ms.what = UPDATE_LIST;
                        handler.sendMessage(ms);
                        alert.dismiss();
                    }
                });
                alert.show();
                // Returning true consumes the long click, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // This runs last, so the callback's refresh finds the adapter already attached.
        getInviteCount();
    }

    public void noticeUnReadNum() {
        Message msg = new Message();
        msg.what = UPDATE_UNREAD;
        handler.sendMessage(msg);
    }

    /**
     * Rewrites the contact-request row when it holds a count other than "0", stamping it with the
     * current time and passing the stored notice number minus one. For example, a notice number of
     * 3 passes 2. It then reloads every summary row. An empty result leaves allList as it was.
     */
    public void refresh() {
        LastMsgVo msgVo = resolverDAO.getlastmsg(0, 1);
        if (msgVo != null && !msgVo.getLast_msg().equals("0")) {
            MsgVo mvo = new MsgVo();
            mvo.setMsg(msgVo.getLast_msg());
            mvo.setAvatar("");
            mvo.setMsg_time(System.currentTimeMillis() + "");
            mvo.setUser_id(0);
            mvo.setDisplay_name("新的关系请求");
            mvo.setType(1);
            mvo.setMessageId(System.currentTimeMillis() + "");
            mvo.setmType(0);
            resolverDAO.updateLastMsgVo(msgVo.getNotice_num() - 1, "", mvo, false);
        }
        List<LastMsgVo> lists = resolverDAO.getListLastMsg();
        if (!lists.isEmpty()) {
            allList.clear();
            allList.addAll(lists);
            Message ms = new Message();
            ms.what = UPDATE_LIST;
            // The 10 ms delay queues the redraw after the current message, and the unread notice
            // is posted right after it.
            handler.sendMessageDelayed(ms, 10);
            noticeUnReadNum();
        }
    }


    /**
     * Fetches the pending invite count from the server, writes it into the contact-request row and
     * then calls refresh. Any exception in the callback is printed, and the rest of the update is
     * skipped.
     */
    public void getInviteCount() {
        ApiFactory.contactApi().getInviteCount(new JsonResultHandler<Integer>() {
            @Override
            public void handleJsonData(JsonDataResult<Integer> dataResult) {
                try {
                    int count = dataResult.getData(Integer.class);
                    String mTime = System.currentTimeMillis() + "";
                    // With no pending invites, the row keeps its stored time instead of taking the
                    // current time.
                    if (count == 0) {
                        LastMsgVo msgVo = resolverDAO.getlastmsg(0, 1);
                        mTime = msgVo.getLast_msg_time();
                    }
                    MsgVo mvo = new MsgVo();
                    mvo.setMsg(count + "");
                    mvo.setAvatar("");
                    mvo.setMsg_time(mTime);
                    mvo.setUser_id(0);
                    mvo.setDisplay_name("新的关系请求");
                    mvo.setType(1);
                    mvo.setMessageId(System.currentTimeMillis() + "");
                    mvo.setmType(0);
                    // The message text already holds the real count, but the number passed to the
                    // DAO depends on the unread flag. With 4 invites and the flag set, 3 is
                    // passed. With the flag cleared, the count becomes 0 and -1 is passed.
                    if (!UserInfo.getInstance().getNewContactUnread() && count > 0) {
                        count = 0;
                    }
                    resolverDAO.updateLastMsgVo(count - 1, "", mvo, false);
                    refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * A connection failure while the network is on is shown as a timeout. Without a network, it is
     * shown as network unavailable.
     */
    public void onEventMainThread(ConnectFailEvent event) {
        if(NetworkContext.isOpenNetwork(getActivity())) {
            noticeTextView.setText(getText(R.string.warning_connection_timeout));
        }else{
            noticeTextView.setText(getText(R.string.warning_network_unavailable));
        }
        layoutNetworkWarning.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(ConnectSuccessEvent event) {
        layoutNetworkWarning.setVisibility(View.GONE);
    }

    public void onEventMainThread(ConversationsSyncedEvent event) {
        refresh();
    }
}
