/*
 * Lets the user check any number of friends as recipients of one contact's card; that contact's
 * uid comes in the extras and is left out of the list. The loader fills the list sorted by
 * sort_key and rebuilds the AlphabetIndexer used by the letter bar's touch listener. Checkbox
 * changes reach selected() and unselected(), which keep selcontacts in check order and refresh the
 * gallery strip that shows it. The go button sends selcontacts and the card uid to
 * ContactRecConfirmActivity. Each resume restarts the loader, and each finished load empties the
 * selection.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.view.adapter.ContactListCheckAdapter;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.ContactSelData;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.GalleryImageAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseFragmentActivity;
import co.landatec.apps.lib.http.client.MSGClient;

import java.util.ArrayList;

public class ContactCardChooseActivity extends BaseFragmentActivity implements
        View.OnClickListener, IConstants, LoaderManager.LoaderCallbacks<Cursor>,
        ContactListCheckAdapter.CheckboxSelectedListener {
    private static final int LOADER_ID = 1;

    private ImageView imgBack;
    private Button btnGo;
    private ListView mListView;
    private ContactListCheckAdapter mAdapter;
    private LinearLayout mIndexerLayout;
    private RelativeLayout mSectionToastLayout;
    private TextView mSectionToastText;
    private AlphabetIndexer mIndexer;
    /**
     * Uid of the contact whose card is being sent, filtered out of the list; stays 0 when there
     * are no extras.
     */
    private int contactCardUid;
    ContentResolverDAO resolverDao;

    private ArrayList<ContactSelData> contacts = new ArrayList<ContactSelData>();
    /**
     * Recipients in the order they were checked. Changed in selected() and unselected(), and
     * cleared when the list is reloaded with every row unchecked.
     */
    private ArrayList<ContactData> selcontacts = new ArrayList<ContactData>();

    /**
     * Index 0 is '#' for non-letter keys, and the touch math relies on these 27 entries.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private int lastSelectedPosition = -1;// 上次选中的位置，如果位置没变，就不用更新了


    MSGClient client = new MSGClient();
    ProgressDialog progressDialog;

    private Gallery gallery;
    GalleryImageAdapter gadapter;

    // 触屏监听
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final float y = event.getY();

            final int sectionHeight = mIndexerLayout.getHeight();
            // The letters share the bar height equally, so y / height * 27 is the letter index:
            // y=300 on a 540 px bar gives 15.0, index 15, 'O'. Values outside 0..26 from touches
            // beyond the bar are clamped.
            final float selectedIndex = ((y / sectionHeight) / (1f / 27f));

            int selectedPosition = (int) selectedIndex;

            if (selectedPosition < 0) {
                selectedPosition = 0;
            } else if (selectedPosition > 26) {
                selectedPosition = 26;
            }

            // Clears the previous letter's highlight only when the touched letter changes; -1
            // means none yet.
            if (lastSelectedPosition != selectedPosition) {
                if (-1 != lastSelectedPosition) {
                    TextView textView1 = (TextView) mIndexerLayout
                            .getChildAt(lastSelectedPosition);
                    textView1.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));
                }
                lastSelectedPosition = selectedPosition;
            }

            String showText = String.valueOf(alphabet
                    .charAt(selectedPosition));
            // Depends on the indexer from the last finished load, which is why the listener is
            // attached only after one.
            int position = mIndexer.getPositionForSection(selectedPosition);

            TextView textView = (TextView) mIndexerLayout
                    .getChildAt(selectedPosition);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIndexerLayout
                            .setBackgroundResource(R.drawable.bg_letterslist);
                    textView.setBackgroundColor(getResources().getColor(
                            R.color.letter_bg_color));

                    mSectionToastLayout.setVisibility(View.VISIBLE);// 显示
                    mSectionToastText.setText(showText);
                    mListView.setSelection(position);

                    break;
                case MotionEvent.ACTION_MOVE:
                    mIndexerLayout
                            .setBackgroundResource(R.drawable.bg_letterslist);
                    textView.setBackgroundColor(getResources().getColor(
                            R.color.letter_bg_color));

                    mSectionToastLayout.setVisibility(View.VISIBLE);// 显示
                    mSectionToastText.setText(showText);
                    mListView.setSelection(position);
                    break;
                case MotionEvent.ACTION_UP:

                    mIndexerLayout.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));
                    mSectionToastLayout.setVisibility(View.GONE);// 隐藏

                    break;
                default:

                    mSectionToastLayout.setVisibility(View.GONE);
                    break;
            }
            // Returns true so the bar keeps receiving MOVE and UP after DOWN.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_choose);

        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            contactCardUid = bundle.getInt("params_contact_user_id");// 联系人uid 不在名单里面显示此人名片
            Log.d("haoyun", "card user id:" + contactCardUid);
        }
        resolverDao = new ContentResolverDAO();

        initView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        // The adapter gets this activity as its CheckboxSelectedListener, which is how checks
        // reach selected() and unselected().
        mAdapter = new ContactListCheckAdapter(this, contacts, this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A row tap only toggles the checkbox in that row's view; the selection list
                // changes only in selected() and unselected().
                CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_contact);
                cbx.setChecked(!cbx.isChecked());
            }
        });

        gallery = (Gallery) findViewById(R.id.gallery1);
        // The gallery shows selcontacts and is notified after each change to it.
        gadapter = new GalleryImageAdapter(this, selcontacts);
        gallery.setAdapter(gadapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Finds the tapped gallery contact's row in the list by uid and stops at the first
                // match; if no row has that uid, nothing happens.
                ContactData sel = selcontacts.get(position);
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getUid() == sel.getUid()) {
                        // ListView keeps child views only for visible rows, so the list index
                        // minus getFirstVisiblePosition gives the child index: row 12 with row 10
                        // first on screen is child 2. A row off screen gives null.
                        View row = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
                        if (row != null) {
                            CheckBox cbx = (CheckBox) row.findViewById(R.id.checkbox_contact);
                            // Makes that row's checkbox ignore clicks; selcontacts is not changed
                            // here.
                            cbx.setClickable(false);
                        }
                        break;
                    }
                }
            }
        });


        btnGo = (Button) findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int selcount = selcontacts.size();
                // With nothing checked, a toast is shown and the screen stays.
                if (selcount == 0) {
                    Util.showToast(ContactCardChooseActivity.this, "请先选择联系人");
                    return;
                }

                Intent intent = new Intent(ContactCardChooseActivity.this,
                        ContactRecConfirmActivity.class);
                Bundle bundle = new Bundle();
                // Sends the whole selcontacts list in check order plus the card's uid; no group
                // extras are set on this path.
                bundle.putSerializable("params_selected_contacts",
                        selcontacts);
                bundle.putInt("params_contact_user_id", contactCardUid);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void initView() {
        mIndexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
        mListView = (ListView) findViewById(R.id.contacts_list);

        imgBack = (ImageView) findViewById(R.id.btn_back);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
        mSectionToastText = (TextView) findViewById(R.id.section_toast_text);

        // 创建右边的字母条
        for (int i = 0; i < alphabet.length(); i++) {
            TextView textView = new TextView(this);
            textView.setText("" + alphabet.charAt(i));
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Util.dipToPx(this, 25), 0, 1);
            textView.setLayoutParams(params);
            textView.setPadding(4, 0, 0, 0);

            mIndexerLayout.addView(textView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops any earlier result, so each resume queries again and, through
        // onLoadFinished, clears the selection.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * First letter in upper case, or '#' for null, empty or non A-Z keys: 'li' gives 'L', '_x'
     * gives '#'.
     */
    private String getSortKey(String sortKeyString) {
        String key;
        if (sortKeyString == null || sortKeyString.length() == 0) {
            key = "#";
        } else {
            key = sortKeyString.substring(0, 1).toUpperCase();
            if (!key.matches("[A-Z]")) {
                key = "#";
            }
        }
        return key;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri baseUri = AppStore.Haoyun_Contact.CONTENT_URI;

        // Friends only, ordered by sort_key; onLoadFinished reads these columns by index 0 to 5.
        return new CursorLoader(this, baseUri, new String[] {
                "display_name", // 0
                "sort_key", // 1
                "car_num", // 2
                "tag",// 3
                "user_id",// 4
                "avatar" }, // 5

                "not_friend = 0", null,

                "sort_key");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        contacts.clear();
        // A reload makes new row objects that are all unchecked, so the selection is emptied and
        // the gallery refreshed to match. gadapter is created in onCreate, before onResume starts
        // the loader.
        selcontacts.clear();
        gadapter.notifyDataSetChanged();
        MatrixCursor indexCursor = new MatrixCursor(new String[] { "display_name", "sort_key" });
        Log.d("tag", "count " + contacts.size());
        if (cursor.moveToFirst()) {
            do {

                String name = cursor.getString(0);
                String sortkey = getSortKey(cursor.getString(1));
                String des = cursor.getString(2);
                int tag = cursor.getInt(3);
                int uid = cursor.getInt(4);
                String avatar = cursor.getString(5);

                ContactSelData contact = new ContactSelData();
                contact.setName(name);
                contact.setSortkey(sortkey);
                contact.setDes(des);
                contact.setTag(tag);
                contact.setUid(uid);
                contact.setAvatar(avatar);
                contact.setSelect(false);
                // The card's own contact is skipped, so it cannot be picked as a recipient. Only
                // kept rows go into the index cursor, so indexer positions equal list positions.
                if(uid!=contactCardUid){
                    contacts.add(contact);
                    // The indexer reads the raw sort_key in column 1, not the reduced letter.
                    indexCursor.addRow(new Object[] { name, cursor.getString(1) });
                }

                Log.d("tag", "avatar " + avatar);
            } while (cursor.moveToNext());
        }

        // The 27 sections line up with the letter indexes computed by the touch listener.
        mIndexer = new AlphabetIndexer(indexCursor, 1, alphabet);
        mAdapter.setIndexer(mIndexer);
        mAdapter.notifyDataSetChanged();

        if (null != contacts && contacts.size() > 0)
            mIndexerLayout.setOnTouchListener(mOnTouchListener);

        Log.d("haoyun",
                "onLoadFinished cursor size:" + cursor.getCount() + "");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void selected(ContactSelData contact, int position) {
        Log.d("tag", "selected  "+position);
        // Appends to the end, so selcontacts keeps check order. No lookup for an existing uid is
        // made here, and the ContactSelData is held as a ContactData.
        selcontacts.add(contact);
        gadapter.notifyDataSetChanged();

    }

    @Override
    public void unselected(ContactSelData data, int position) {
        Log.d("tag", "unselected  "+position);
        // Removes the first entry with the same uid and stops at once, so the loop never reads an
        // index shifted by the removal. If no entry matches, nothing changes and the gallery is
        // not refreshed.
        int selcount = selcontacts.size();
        for(int i=0;i<selcount;i++){
            ContactData item = selcontacts.get(i);
            if(item.getUid()==data.getUid()){
                selcontacts.remove(i);
                gadapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
