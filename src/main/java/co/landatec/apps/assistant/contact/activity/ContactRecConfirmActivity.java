/*
 * Shows one contact's card with the recipients it will go to, sends the card to the server, and
 * then records the sent card as local messages. onCreate reads the card owner's id, the recipient
 * list and the mode flags from the intent extras. It loads the card through ContentResolverDAO,
 * fills the header with fillText and binds the recipients to RecTosAdapter. Tapping the go button
 * builds a comma-separated uid string and calls sendlContact when type is 10, or sendContact
 * otherwise. On an OK status it calls popActivity for both chooser screens and this one, then
 * writes one message per recipient, or one group message. Each response handler shows the shared
 * progress dialog in onStart and dismisses it in onFinish.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseFragmentActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContactRecConfirmActivity extends BaseFragmentActivity implements IConstants {
    ProgressDialog progressDialog;
    private TextView contactName;
    private TextView contactDes;
    private ImageView avatar;

    private ContactData contactCard;
    LoadMsgDao loadMsgDao;
    ContentResolverDAO resolverDao;
    ImageViewUtils imageViewUtils;

    /**
     * Starts as an empty list so the adapter has something to bind when no extras arrive. When
     * extras are present it is replaced by the serialized list, and the adapter then holds that
     * same instance.
     */
    private List<ContactData> contactDataList=new ArrayList<>();
    /**
     * User id of the contact whose card is being sent. It is used both to load the card locally
     * and as the card argument of both send calls.
     */
    private int contactCardUid;
    /**
     * Read with a default of 0. Only the value 1 switches sending and local recording to the group
     * path, keyed by groupId.
     */
    private int isGroup;
    private int groupId;
    /**
     * A value of 10 selects the sendlContact path. On that path this value is also stored as the
     * type of each recorded message.
     */
    private int type;
    /**
     * Passed to sendlContact and to insertLoadMsgVo, so it is used only on the type 10 path.
     */
    private int loadId;

    private ImageView imgBack;
    private MSGClient msgClient = new MSGClient();
    private Button btnGo;
    private RecTosAdapter mAdapter;
    private ListView mListview;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // call must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_recommend);

        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            // Unchecked cast of the serialized extra. The sending screen must put a List of
            // ContactData under this key.
            contactDataList = (List<ContactData>) extra.getSerializable("params_selected_contacts");
            // getInt returns 0 when the key is absent, so a missing id makes the card lookup below
            // use uid 0.
            contactCardUid=extra.getInt("params_contact_user_id");
            isGroup=extra.getInt("params_is_group",0);
            groupId=extra.getInt("params_group_id",0);
            type=extra.getInt("type",0);
            loadId=extra.getInt("loadId",0);
        }

        btnGo=(Button)findViewById(R.id.btn_go);

        imgBack=(ImageView)findViewById(R.id.btn_back);
        imgBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        loadMsgDao=new LoadMsgDao();
        resolverDao=new ContentResolverDAO();
        // The card must be loaded before fillText runs, because fillText reads its avatar, name
        // and description.
        contactCard=resolverDao.selectContactByUserId(contactCardUid);
        // Also created before fillText, which uses it to draw the card avatar.
        imageViewUtils = new ImageViewUtils();
        fillText();

        mListview = (ListView) findViewById(R.id.contacts_list);
        mAdapter = new RecTosAdapter(ContactRecConfirmActivity.this, contactDataList);
        mListview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // One dialog instance is reused by both send handlers. It is shown in their onStart and
        // dismissed in their onFinish.
        progressDialog=new ProgressDialog(ContactRecConfirmActivity.this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dialog only cancels the dialog itself; nothing here touches the
                // running request.
                progressDialog.cancel();
            }
        });
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the recipient uids without a trailing comma. For uids 5, 8 and 13 the loop
                // yields "5,8," and the last step adds "13", giving "5,8,13". A single recipient 5
                // gives just "5".
                int count=contactDataList.size();
                String uids="";
                if(count==1) {
                    uids = uids+contactDataList.get(0).getUid();
                }else{
                    for (int i = 0; i < count - 1; i++) {
                        uids = uids+contactDataList.get(i).getUid() + ",";
                    }
                    uids = uids+contactDataList.get(count - 1).getUid();
                }
                // In group mode the recipient list is ignored for sending and the group id alone
                // is sent, for example "42".
                if(isGroup==1) uids = "" + groupId;
                if(type==10){
                    // The type 10 variant passes loadId where sendContact passes isGroup. It
                    // therefore has no group handling when recording.
                    msgClient.sendlContact(ContactRecConfirmActivity.this, contactCardUid, uids, loadId, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            progressDialog.setText("正在发送名片...");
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
                            DataJsonResult<JSONObject> dataJsonResult = JsonHelper
                                    .parseDataJson(content);
                            // Only an OK status in the parsed JSON counts as success. Any other
                            // status is logged and shown as a failure toast.
                            if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                // Closes the two chooser screens and this one through the app's
                                // activity manager, so the user returns past the whole selection
                                // flow.
                                application.getActivityManager().popActivity(ContactCardChoose1Activity.class);
                                application.getActivityManager().popActivity(ContactCardChooseActivity.class);
                                application.getActivityManager().popActivity(ContactRecConfirmActivity.class);

                                    // The card is serialized once, and the same JSON string
                                    // becomes the body of every recorded message.
                                    String jsonmsg = JSON.toJSONString(contactCard);
                                    // Records one outgoing message per recipient under loadId.
                                    // Each is marked as sent by the current user, with that user's
                                    // avatar and the recipient's name and uid.
                                    for (ContactData cvo:contactDataList) {
                                        MsgVo vo=new MsgVo();
                                        vo.setAvatar(UserController.getAvatar());
                                        vo.setDisplay_name(cvo.getName());
                                        vo.setMsg(jsonmsg);
                                        // The send time is stored as a string of epoch
                                        // milliseconds, taken separately for each recipient.
                                        vo.setMsg_time(System.currentTimeMillis() + "");
                                        vo.setUser_id(cvo.getUid());
                                        vo.setIs_me(true);
                                        vo.setType(type);
                                        // Every card message written in this file uses mType 14,
                                        // on both paths.
                                        vo.setmType(14);
                                        loadMsgDao.insertLoadMsgVo(vo, loadId);
                                    }
                            } else {
                                Log.d("onFailure", content);
                                Util.showToast(ContactRecConfirmActivity.this, "发送名片失败");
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
                }else {
                    msgClient.sendContact(ContactRecConfirmActivity.this, contactCardUid, uids, isGroup, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            progressDialog.setText("正在发送名片...");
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
                            DataJsonResult<JSONObject> dataJsonResult = JsonHelper
                                    .parseDataJson(content);
                            if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                application.getActivityManager().popActivity(ContactCardChoose1Activity.class);
                                application.getActivityManager().popActivity(ContactCardChooseActivity.class);
                                application.getActivityManager().popActivity(ContactRecConfirmActivity.class);

                                String jsonmsg = JSON.toJSONString(contactCard);
                                // Group mode writes a single message for the whole group rather
                                // than one per recipient.
                                if (isGroup == 1) {
                                    GroupVo cvo = resolverDao.selectGroupByGroupId(groupId);
                                    GroupMsgVo vo = new GroupMsgVo();
                                    vo.setAvatar(UserController.getAvatar());
                                    // If the group is not found locally, the display name falls
                                    // back to the fixed group-chat label.
                                    if(cvo != null){
                                        vo.setDisplay_name(cvo.getDisplay_name());
                                    }else{
                                        vo.setDisplay_name("群聊");
                                    }
                                    vo.setMsg(jsonmsg);
                                    vo.setMsg_time(System.currentTimeMillis() + "");
                                    // The group message's user id is the current user, whereas
                                    // direct messages store the recipient's uid.
                                    vo.setUser_id(UserController.getUid());
                                    vo.setIs_me(true);
                                    vo.setType(9);
                                    vo.setmType(14);
                                    vo.setGroupId(groupId);
                                    // Passes an empty avatar string for the group entry. Direct
                                    // messages pass the recipient's avatar instead.
                                    resolverDao.insertLastMsgVo("",vo, true);
                                } else {
                                    for (ContactData cvo : contactDataList) {
                                        MsgVo vo = new MsgVo();
                                        vo.setAvatar(UserController.getAvatar());
                                        vo.setDisplay_name(cvo.getName());
                                        vo.setMsg(jsonmsg);
                                        vo.setMsg_time(System.currentTimeMillis() + "");
                                        vo.setUser_id(cvo.getUid());
                                        vo.setIs_me(true);
                                        // Direct card messages are stored with type 1 and group
                                        // ones with type 9, independent of the type extra.
                                        vo.setType(1);
                                        vo.setmType(14);
                                        resolverDao.insertLastMsgVo(cvo.getAvatar(),vo, true);
                                    }
                                }
                            } else {
                                Log.d("onFailure", content);
                                Util.showToast(ContactRecConfirmActivity.this, "发送名片失败");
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
            }
        });
    }

    /**
     * Binds the card header from contactCard, drawing its avatar as a 60x60 square image.
     */
    private void fillText(){
        contactName = (TextView) findViewById(R.id.contact_name);
        contactDes = (TextView) findViewById(R.id.contact_des);
        avatar = (ImageView) findViewById(R.id.contact_avatar);
        imageViewUtils.displaySquaredImage(this, contactCard.getAvatar(), avatar, 60,60);
        contactName.setText(contactCard.getName());
        contactDes.setText(contactCard.getDes());
    }

    /**
     * List adapter for the recipient rows. It keeps the list reference it was given, so it shows
     * whatever that list holds when the view is refreshed.
     */
    public class RecTosAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ImageViewUtils imageViewUtils;

        private List<ContactData> contactDatas;

        public RecTosAdapter(Context mContext,List<ContactData> vos) {
            this.mContext = mContext;
            contactDatas=vos;
            this.mInflater = LayoutInflater.from(mContext);
            imageViewUtils = new ImageViewUtils();
        }

        public int getCount() {
            return contactDatas.size();
        }

        public Object getItem(int i) {
            return contactDatas.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated only when no recycled view is offered, and its child views are
         * cached in the tag. Recycled rows reuse the cached holder, so the freshly created holder
         * is discarded.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            ViewHolder viewHolder = new ViewHolder();

            ContactData contactData = (ContactData) getItem(i);

            if (v == null) {
                v = mInflater.inflate(R.layout.item_contact_new, viewGroup, false);
                viewHolder.avatar = (ImageView) v.findViewById(R.id.invite_avatar);
                viewHolder.name = (TextView) v.findViewById(R.id.invite_name);
                viewHolder.msg = (TextView) v.findViewById(R.id.invite_msg);
                viewHolder.accept = (Button) v.findViewById(R.id.invite_accept);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // The shared item layout has an accept button, which is hidden on every bind, recycled
            // rows included.
            viewHolder.accept.setVisibility(View.GONE);

            // Row avatars use the same 60x60 squared display as the card header.
            imageViewUtils.displaySquaredImage(mContext, contactData.getAvatar(),
                    viewHolder.avatar, 60,60);

            viewHolder.name.setText(contactData.getName());
            viewHolder.msg.setText(contactData.getDes());
            return v;
        }

        /**
         * Caches a row's child views so rebinding a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            ImageView avatar;
            TextView name;
            TextView msg;
            Button accept;
        }
    }
}
