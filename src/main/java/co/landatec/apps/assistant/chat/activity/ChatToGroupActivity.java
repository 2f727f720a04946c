/*
 * Lets the user pick contacts to form a group chat with a starting contact, whose user id arrives
 * as the "uid" intent extra. A CursorLoader reads non-friend-flagged-zero contacts sorted by sort
 * key, and onLoadFinished rebuilds the checkable list, marks the starting contact as selected and
 * builds an AlphabetIndexer that drives the touchable letter side bar. The adapter's selected and
 * unselected callbacks keep selcontacts and the gallery strip in step. The Go button joins the
 * picked ids and names into comma-separated strings and calls createGroup. On an OK reply it
 * stores the group, its members and an invitation message through ContentResolverDAO, then opens
 * ChatGroupActivity and finishes.
 */
package co.landatec.apps.assistant.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.view.adapter.ContactFilterAdapter;
import co.landatec.apps.assistant.contact.view.adapter.ContactListCheckAdapter;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.ContactSelData;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.GalleryImageAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatToGroupActivity extends FragmentActivity implements View.OnClickListener, IConstants,
        LoaderManager.LoaderCallbacks<Cursor>, ContactListCheckAdapter.CheckboxSelectedListener {

    /**
     * List rows backing mAdapter, rebuilt in cursor order on every load; the row click handler
     * indexes it by the id the click receives.
     */
    private ArrayList<ContactSelData> contacts = new ArrayList<ContactSelData>();

    /**
     * Contacts checked so far, shown in the gallery; selected appends to it, unselected removes by
     * uid, and each load empties it.
     */
    private ArrayList<ContactData> selcontacts = new ArrayList<ContactData>();

    private ContactFilterAdapter mFilterAdapter;

    private ContactListCheckAdapter mAdapter;
    private ListView mListView;

    private LinearLayout mIndexerLayout;

    /**
     * Section letters, 27 in all with '#' first; the same string builds the side bar views, the
     * indexer sections and the touch mapping, so a side bar child index equals a section index.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    ImageView imgBack;
    private static final int LOADER_ID = 1;

    private AlphabetIndexer mIndexer;

    /**
     * Side bar letter currently highlighted, or -1 before the first touch.
     */
    private int lastSelectedPosition = -1;

    private Gallery gallery;
    GalleryImageAdapter gadapter;

    private Button btnGo;

    MSGClient client = new MSGClient();

    /**
     * Filled by the Go button and read again in the success callback for the intent extras and the
     * invitation text.
     */
    String userids = "";
    String usernames = "";

    /**
     * Display name and member count are set before the request; the group id is set only after the
     * server answers.
     */
    GroupVo groupVo = new GroupVo();

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting re-queries on every resume, and because onLoadFinished clears selcontacts,
        // any picks made before leaving the screen are dropped.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_add);

        // The extra is required: Integer.parseInt below throws NumberFormatException if it is
        // missing or not numeric.
        uid = getIntent().getStringExtra("uid");
        Log.d("tag", "uid " + uid);
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });

        resolverDao = new ContentResolverDAO();
        // Looked up from the database first; onLoadFinished replaces it with the matching list row
        // once the cursor arrives.
        nowContactData = resolverDao.selectContactByUserId(Integer.parseInt(uid));

        initView();
        String[] filterStrs = getResources().getStringArray(R.array.filter_str_list);
        List<String> filterStrList = new ArrayList<String>(Arrays.asList(filterStrs));
        mFilterAdapter = new ContactFilterAdapter(this, R.layout.item_tag_filter, filterStrList);

        mAdapter = new ContactListCheckAdapter(this, contacts, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_contact);
                // A row tap flips the checkbox only for contacts not marked selected, so the
                // starting contact cannot be toggled this way.
                if (!contacts.get((int) id).isSelect()) {
                    cbx.setChecked(!cbx.isChecked());
                }
            }
        });
        gallery = (Gallery) findViewById(R.id.gallery1);
        gadapter = new GalleryImageAdapter(this, selcontacts);
        gallery.setAdapter(gadapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("tag", "position " + position + " id " + id);
                // Finds the list row whose uid matches the tapped gallery item, then turns that
                // data index into a child index of the visible rows. Example: index 10, no
                // headers, first visible position 7 gives child 3. Rows off screen give null from
                // getChildAt, which the check below covers.
                int index = -1;
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getUid() == selcontacts.get(position).getUid()) {
                        index = i;
                        break;
                    }
                }
                View row = mListView.getChildAt(index + mListView.getHeaderViewsCount()
                        - mListView.getFirstVisiblePosition());
                if (index != -1 && row != null) {
                    CheckBox cbx = (CheckBox) row.findViewById(R.id.checkbox_contact);
                    cbx.setClickable(false);
                }

            }
        });

        btnGo = (Button) findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: picks Ann (5) and Bob (7), current user Me, starting contact Cat with
                // uid "3". The loop adds only Ann, giving "5," and "Me,Ann"; the lines after it
                // give "5,7,3" and "Me,Ann,Bob,Cat", and count becomes 3.
                int count = selcontacts.size();
                if (count == 0) {

                    Util.showToast(ChatToGroupActivity.this, "请先选择联系人");

                } else {
                    userids = "";
                    usernames = UserController.getName();
                    for (int i = 0; i < count - 1; i++) {
                        userids += selcontacts.get(i).getUid() + ",";
                        usernames += "," + selcontacts.get(i).getName();
                    }
                    // The last pick is added outside the loop so its trailing comma sits right
                    // before the starting contact's uid.
                    userids += selcontacts.get(count - 1).getUid() + ",";

                    userids += uid;
                    usernames += "," + selcontacts.get(count - 1).getName();
                    usernames += "," + nowContactData.getName();
                    groupVo.setDisplay_name(usernames);
                    // Counts the picks plus the starting contact; the current user is named in
                    // usernames but not counted here.
                    groupVo.setCount(selcontacts.size() + 1);
                    client.createGroup(ChatToGroupActivity.this, userids, "" + usernames,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    progressDialog.setText("正在创建...");
                                    progressDialog.show();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(int statusCode, String string) {
                                    Log.d("onSuccess", string);

                                    DataJsonResult<JSONObject> result = JsonHelper
                                            .parseDataJson(string);
                                    // Only an OK status goes on; any other status leaves the
                                    // screen open, and onFinish still dismisses the dialog.
                                    if (result.getStatus() == Status.OK.getValue()) {

                                        JSONObject json = result.getData();
                                        // The server's group id keys the stored group, each member
                                        // row, the intent extra and the invitation message.
                                        int groupId = json.getIntValue("gid");
                                        groupVo.setGroup_id(groupId);
                                        resolverDao.insertGroup(groupVo);
                                        JSONArray jsonarray = json.getJSONArray("items");
                                        List<GroupContactVo> list = new ArrayList<GroupContactVo>();
                                        int count = jsonarray.size();
                                        // Each server item becomes one GroupContactVo tied to the
                                        // new group; the list is stored in one call after the
                                        // loop.
                                        for (int i = 0; i < count; i++) {
                                            GroupContactVo item = new GroupContactVo();
                                            JSONObject jsonitem = jsonarray.getJSONObject(i);
                                            int uid = jsonitem.getIntValue("uid");
                                            String name = jsonitem.getString("name");
                                            String phone = jsonitem.getString("phone");
                                            String avatar = jsonitem.getString("avatar");

                                            item.setUid(uid);
                                            item.setGroupId(groupId);
                                            item.setPhone(phone);
                                            item.setAvatar(avatar);
                                            item.setName(name);
                                            list.add(item);
                                        }
                                        resolverDao.insertGroupContactList(groupId, list);

                                        Log.d("onSuccess", "groupId " + groupId);

                                        Intent intent = new Intent(ChatToGroupActivity.this,
                                                ChatGroupActivity.class);
                                        intent.putExtra("groupId", groupId);
                                        intent.putExtra("displayName", usernames);
                                        intent.putExtra("userId", userids);

                                        startActivity(intent);

                                        // finish only schedules closing the activity, so the
                                        // invitation message below is still built and stored in
                                        // this callback.
                                        ChatToGroupActivity.this.finish();

                                        GroupMsgVo vv = new GroupMsgVo();
                                        vv.setDisplay_name(usernames);
                                        vv.setAvatar("");

                                        // The message text joins the current user's name, the
                                        // comma-separated member names and fixed Chinese wording
                                        // that says they were invited into the group.
                                        String mmsg = UserController.getName() + "邀请了" + usernames
                                                + "加入了群组";
                                        vv.setMsg_time(System.currentTimeMillis() + "");
                                        vv.setMsg(mmsg);
                                        vv.setIs_me(true);
                                        vv.setUser_id(UserController.getUid());
                                        vv.setType(9);
                                        vv.setmType(1);
                                        vv.setGroupId(groupId);
                                        int count_ = resolverDao.insertLastMsgVo("", vv, true);

                                        Log.d("tag", "count insertLastMsgVo :" + count_);

                                    }

                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);

                                    // The failure text may be null, and a failure is only logged;
                                    // the dialog closes through onFinish.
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
     * Binds the views and fills the side bar with one TextView per letter in alphabet order.
     */
    private void initView() {
        mIndexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
        mListView = (ListView) findViewById(R.id.contacts_list);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatToGroupActivity.this.finish();

            }
        });

        for (int i = 0; i < alphabet.length(); i++) {
            TextView tv = new TextView(this);

            tv.setText("" + alphabet.charAt(i));
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);

            // Height 0 with weight 1 splits the bar height equally among the 27 letters, which is
            // what the touch mapping in mOnTouchListener relies on.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(28, 0, 1.0f);

            tv.setLayoutParams(lp);
            tv.setPadding(4, 0, 2, 0);
            mIndexerLayout.addView(tv);
        }

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Reduces a sort key to its first letter in upper case, or "#" when the key is null, empty or
     * does not start with A to Z. Example: "zhang" gives "Z" and "3abc" gives "#".
     */
    private String getSortKey(String sortKeyString) {
        String key = sortKeyString;
        if (key == null || key.length() == 0) {
            key = "#";
        } else {
            key = key.substring(0, 1).toUpperCase();

            if (!key.matches("[A-Z]")) {
                key = "#";
            }
        }
        return key;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Column order matters: onLoadFinished reads these columns by position 0 to 5, and the
        // indexer uses column 1. Sorting by sort_key keeps rows in the order AlphabetIndexer
        // expects.
        String name = "display_name";
        String sortKey = "sort_key";
        String carnum = "car_num";

        String tagCol = "tag";
        String uidCol = "user_id";
        String headerUrl = "avatar";

        String[] PROJECTION = {
                name, sortKey, carnum, tagCol, uidCol, headerUrl
        };
        String SELECTION = "not_friend = 0";
        Uri baseUri = AppStore.Haoyun_Contact.CONTENT_URI;
        CursorLoader cursorLoader = new CursorLoader(this, baseUri, PROJECTION, SELECTION, null,
                sortKey);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Both lists are emptied on each load, so every reload starts with nothing picked.
        contacts.clear();
        selcontacts.clear();
        gadapter.notifyDataSetChanged();

        Log.d("tag", "count " + contacts.size());

        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                String sortKey = getSortKey(cursor.getString(1));
                String des = cursor.getString(2);
                int tag = cursor.getInt(3);
                int userId = cursor.getInt(4);
                String avatar = cursor.getString(5);
                ContactSelData contact = new ContactSelData();
                contact.setName(name);
                contact.setSortkey(sortKey);
                contact.setDes(des);
                contact.setTag(tag);
                contact.setUid(userId);
                contact.setAvatar(avatar);

                // The starting contact's row replaces nowContactData and is flagged selected,
                // which the row click handler checks.
                if (uid.equals(userId + "")) {
                    nowContactData = contact;
                    contact.setSelect(true);
                }

                contacts.add(contact);
                Log.d("tag", "avatar " + avatar);
            } while (cursor.moveToNext());
        }

        // The indexer works on the raw cursor's sort_key column, not on the getSortKey result; its
        // positions match contacts because every cursor row was added in order.
        mIndexer = new AlphabetIndexer(cursor, 1, alphabet);

        mAdapter.setIndexer(mIndexer);
        mAdapter.notifyDataSetChanged();

        // The touch listener is attached only once rows exist, so mIndexer is built before any
        // side bar touch uses it.
        if (contacts != null && contacts.size() > 0) {
            mIndexerLayout.setOnTouchListener(mOnTouchListener);
        }

        Log.d("haoyun", "onLoadFinished cursor size:" + cursor.getCount());
    }

    ProgressDialog progressDialog;
    private ContactData nowContactData;
    private String uid;
    private int groupid;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    ContentResolverDAO resolverDao;

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            // Converts the touch height to a letter slot. Example: bar height 540 and y 100 give
            // 100 / 540 × 27 = 5, which is 'E'.
            float letterListSum = mIndexerLayout.getHeight();

            float y = event.getY();

            // Map the touch height to a letter index in the side bar
            int idx = (int) (y / letterListSum / (1.0f / alphabet.length()));

            // A drag can go above or below the bar, so the index is clamped to the first and last
            // letters.
            if (idx < 0) {
                idx = 0;
            } else if (idx > alphabet.length() - 1) {
                idx = alphabet.length() - 1;
            }

            // When the finger reaches a new letter, the old letter's highlight is cleared before
            // the new index is stored.
            if (lastSelectedPosition != idx) {
                if (-1 != lastSelectedPosition) {
                    TextView tv = (TextView) mIndexerLayout.getChildAt(lastSelectedPosition);
                    tv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                lastSelectedPosition = idx;
            }
            String s = String.valueOf(alphabet.charAt(idx));
            // The indexer gives the first row of that section, or the start of the next section
            // when no contact begins with the letter.
            int pos = mIndexer.getPositionForSection(idx);
            TextView tv = (TextView) mIndexerLayout.getChildAt(idx);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
                    tv.setBackgroundColor(getResources().getColor(R.color.letter_bg_color));
                    mListView.setSelection(pos);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mIndexerLayout.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
                    tv.setBackgroundColor(getResources().getColor(R.color.letter_bg_color));
                    mListView.setSelection(pos);
                    break;
                }
                default:
                    break;
            }
            // Returning true consumes the touch, so the bar keeps getting the MOVE and UP events
            // that follow.
            return true;
        }
    };

    @Override
    public void selected(ContactSelData data, int position) {
        Log.d("tag", "selected  " + position);

        // Appends without a duplicate check, so the adapter must report each checkbox change only
        // once.
        selcontacts.add(data);

        gadapter.notifyDataSetChanged();

    }

    @Override
    public void unselected(ContactSelData data, int position) {
        Log.d("tag", "unselected  " + position);

        int count = selcontacts.size();

        // Removes the first entry with the same uid and stops at once, so the indexes shifted by
        // the removal are never read.
        for (int i = 0; i < count; i++) {
            ContactData c = selcontacts.get(i);
            if (c.getUid() == data.getUid()) {
                selcontacts.remove(i);
                gadapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
