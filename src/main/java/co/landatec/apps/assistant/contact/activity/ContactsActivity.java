/*
 * Shows the phone's saved contacts as a searchable list with an A–Z side strip for jumping between
 * letters. The list is filled by a CursorLoader that queries the app's contact content provider,
 * and it is reloaded on resume, on each keyword edit and when contacts finish syncing. Each load
 * rebuilds the shared contacts list and a new AlphabetIndexer, which the list adapter and the
 * strip's touch listener both read. Tapping a row opens ContactInfoActivity with the contact and a
 * from-type value chosen from the user's fleet state.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.contact.event.SyncedContactsEvent;
import co.landatec.apps.assistant.contact.view.adapter.ContactFilterAdapter;
import co.landatec.apps.assistant.contact.view.adapter.ContactListAdapter;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsActivity extends EventBusFragmentActivity implements View.OnClickListener, IConstants, LoaderManager.LoaderCallbacks<Cursor> {
    protected static final String TAG = "ContactsActvity";

    /**
     * Used here only to read the contact count shown in the header.
     */
    ContactDao contactDao = new ContactDao();
    
    private static final int LOADER_ID = 0;

    private ImageView addContact;

    private AlphabetIndexer mIndexer;
    private ListView mListView;

    private RelativeLayout mSectionToastLayout;
    private TextView mSectionToastText;

    private ContactListAdapter mAdapter;
    private ContactFilterAdapter mFilterAdapter;

    private EditText keyword;
    private LinearLayout keywordClear;

    /**
     * Handed to the adapter in onCreate and then reused: onLoadFinished clears and refills this
     * same list, so the adapter sees new rows without being replaced.
     */
    private ArrayList<ContactData> contacts = new ArrayList<ContactData>();

    /**
     * The 27 characters set both the letters drawn on the side strip and the AlphabetIndexer
     * sections, so a character's index here is also its section number ('#' is 0, 'A' is 1, 'Z' is
     * 26).
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    List<String> filterStrList;

    /**
     * Index of the strip letter that was last highlighted by touch; -1 means none yet.
     */
    private int lastSelectedPosition = -1;

    UserMetaDao userMetaDao;

    private LinearLayout mIndexerLayout;// 字母索引布局层

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addContact = (ImageView) findViewById(R.id.add_contact);

        // Must run before the adapter and footer are set up, because it assigns mListView, keyword
        // and keywordClear.
        initView();

        mAdapter = new ContactListAdapter(this, contacts);

        userMetaDao = new UserMetaDao();

        // Added before setAdapter, since older ListView versions reject footers added after an
        // adapter is set.
        mListView.addFooterView(getLayoutInflater().inflate(R.layout.footer_common, null));

        TextView txtContactNum = (TextView) findViewById(R.id.text_contact_num);
        // The count comes from the DAO once, at creation; it is not updated when later loads or
        // keyword filters change the list.
        txtContactNum.setText(contactDao.getContactsCount() + "位联系人");
        mListView.setAdapter(mAdapter);

        addContact.setOnClickListener(this);
        
        txtContactNum.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without a data object, so tapping it returns null here and
                // the tap is ignored.
                ContactData vo = (ContactData)parent.getAdapter().getItem(position);
                if (vo == null) {
                    return;
                }
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("contact", (Parcelable) vo);
                // The remote-join mode is used only when the user manages at least one non-shared
                // fleet, the contact has a des value (filled from the car_num column), and no
                // driver with this uid is already in a fleet.
                if (!FleetController.getInstance().getNoSharedManagedFleets().isEmpty()
                        && !StringUtils.isEmpty(vo.getDes())
                        && FleetDao.getInstance().getDriverByUid(vo.getUid()) == null) {
                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.RemoteJoinFleetJump.getValue());

                } else {
                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.Contacts.getValue());
                }
                startActivity(intent);
            }

        });

        String[] filterStrs = getResources().getStringArray(R.array.filter_str_list);
        filterStrList = new ArrayList<String>(Arrays.asList(filterStrs));

        mFilterAdapter = new ContactFilterAdapter(this, R.layout.item_tag_filter, filterStrList);

        keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    keywordClear.setVisibility(View.VISIBLE);
                } else {
                    keywordClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads, and onCreateLoader reads the current keyword text when it
                // builds the query.
                getSupportLoaderManager().restartLoader(LOADER_ID, null, ContactsActivity.this);
            }
        });

        keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    keywordClear.setVisibility(View.GONE);
                } else if (keyword.getText().toString().trim().length() > 0) {
                    keywordClear.setVisibility(View.VISIBLE);
                }
            }
        });

        keywordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires the watcher, which reloads the list without a
                // keyword filter.
                keyword.setText("");
                keyword.clearFocus();
                keywordClear.setVisibility(View.GONE);
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mIndexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
        mListView = (ListView) findViewById(R.id.contacts_list);
        mSectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
        mSectionToastText = (TextView) findViewById(R.id.section_toast_text);

        // Each letter is a TextView with height 0 and weight 1, so the 27 letters split the
        // strip's height equally; the touch listener relies on that equal split.
        for (int i = 0; i < alphabet.length(); i++) {
            TextView letterTextView = new TextView(this);
            letterTextView.setText(alphabet.charAt(i) + "");
            letterTextView.setTextSize(14);
            letterTextView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    Util.dipToPx(this, 25), 0, 1.0f);
            letterTextView.setLayoutParams(params);
            letterTextView.setPadding(4, 0, 0, 0);
            mIndexerLayout.addView(letterTextView);
        }

        keyword = (EditText) findViewById(R.id.keyword);
        keywordClear = (LinearLayout) findViewById(R.id.keyword_clear);
    }

    /**
     * Reduces a raw sort key to one section letter: null or empty gives "#", otherwise the first
     * character is upper-cased and kept only if it is A–Z. For example, "zhang" gives "Z" and
     * "3abc" gives "#".
     */
    private String getSortKey(String sortKeyString) {
        String key;
        if (sortKeyString == null || sortKeyString.length() == 0) {
            key = "#";
        } else {
            key = sortKeyString.substring(0, 1).toUpperCase();
            if (key.matches("[A-Z]")) {
            } else {
                key = "#";
            }
        }
        return key;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact:
                Intent intent = new Intent(ContactsActivity.this, AddContactActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up contacts added in AddContactActivity or changed
        // elsewhere.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = AppStore.Haoyun_Contact.CONTENT_URI;

        String selectionArg = null;

        String keywordStr = keyword.getText().toString().trim();
        // The filter adapter's selected position doubles as the tag value; position 0 or below
        // adds no tag condition.
        int filterTag = mFilterAdapter.getLastSelectedPostion();
        if (filterTag > 0) {
            selectionArg = "tag= " + filterTag;
        }

        if (selectionArg == null) {
            // Contacts flagged not_friend are left out of every query, with or without a tag.
            selectionArg = "not_friend = 0";
        } else {
            selectionArg += " and not_friend = 0";
        }

        String[] selectionArgs = null;
        // The keyword is passed as a bound argument wrapped in %, so "li" matches any display name
        // containing "li".
        if (keywordStr.length() > 0) {
            selectionArg += " and display_name like ?";
            selectionArgs = new String[] {"%" + keywordStr + "%"};
        }

        // uri, projection, selection, selectionArgs, sortOrder
        CursorLoader cursorLoader = new CursorLoader(this, uri, new String[] {
                "display_name",
                // 按照这个字段进行排序
                "sort_key",
                "car_num",
                "tag",
                "user_id",
                "avatar",
                "phone"}, selectionArg, selectionArgs, "sort_key");

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        contacts.clear();

        if (cursor.moveToFirst()) {
            do {
                // The column indices follow the projection order in onCreateLoader, so the two
                // must change together.
                String name = cursor.getString(0);
                String sortKey = getSortKey(cursor.getString(1));
                // The car_num column is stored as the contact's des.
                String des = cursor.getString(2);
                int tag = cursor.getInt(3);
                int userId = cursor.getInt(4);
                String avatar = cursor.getString(5);
                String phone = cursor.getString(6);
                ContactData contact = new ContactData();
                contact.setName(name);
                contact.setSortkey(sortKey);
                contact.setDes(des);
                contact.setTag(tag);
                contact.setUid(userId);
                contact.setAvatar(avatar);
                contact.setPhone(phone);

                contacts.add(contact);
                Log.d("tag", "name " + name + "");
                Log.d("tag", "sortKey " + sortKey + "");
                Log.d("tag", "des " + des + "");
                Log.d("tag", "tag " + tag + "");
            } while (cursor.moveToNext());
        }
        // The indexer uses column 1, the raw sort_key the query is ordered by, not the reduced key
        // stored on each contact.
        mIndexer = new AlphabetIndexer(cursor, 1, alphabet);

        mAdapter.setIndexer(mIndexer);
        mAdapter.notifyDataSetChanged();

        // The strip only responds to touch once a load has produced at least one row, and by then
        // mIndexer has been set.
        if (contacts != null && contacts.size() > 0) {
            mIndexerLayout.setOnTouchListener(mOnTouchListener);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /** 监听字母触屏事件 */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This is about 1/27, one letter's share of the strip's height.
            final float maxLetterHeight = 0.037037037f;

            float easyWrapLayoutHeight = mIndexerLayout.getHeight();
            float y = event.getY();
            // For example, a touch halfway down gives 0.5 / 0.037 = 13.5, truncated to section 13,
            // which is 'M'. Touches above or below the strip are clamped to the range 0–26.
            int section = (int) ((y / easyWrapLayoutHeight) / maxLetterHeight);
            if (section < 0) {
                section = 0;
            } else if (section > 26) {
                section = 26;
            }

            // When the finger moves to another letter, the old letter's highlight is cleared
            // before the new index is stored.
            if (lastSelectedPosition != section) {
                if (-1 != lastSelectedPosition) {
                    View view = mIndexerLayout.getChildAt(lastSelectedPosition);
                    if (null != view) {
                        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                }
                lastSelectedPosition = section;
            }

            String sectionLetter = alphabet.charAt(section) + "";
            // For a letter with no contacts, AlphabetIndexer gives the position of the next letter
            // that has contacts, so the list still jumps close to it.
            int sectionPosition = mIndexer.getPositionForSection(section);
            TextView currentLetterText = (TextView) mIndexerLayout.getChildAt(section);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
                    currentLetterText.setBackgroundColor(getResources().getColor(R.color.letter_bg_color));
                    mSectionToastLayout.setVisibility(View.VISIBLE);
                    mSectionToastText.setText(sectionLetter);
                    mListView.setSelection(sectionPosition);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
                    currentLetterText.setBackgroundColor(getResources().getColor(R.color.letter_bg_color));
                    mSectionToastLayout.setVisibility(View.VISIBLE);
                    mSectionToastText.setText(sectionLetter);
                    mListView.setSelection(sectionPosition);
                    break;
                case MotionEvent.ACTION_UP:
                    mIndexerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    currentLetterText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mSectionToastLayout.setVisibility(View.GONE);
                default:
                    mSectionToastLayout.setVisibility(View.GONE);
                    break;
            }

            return true;
        }
    };

    /**
     * Shows the failure cause of a failed operation as a toast.
     */
    public void onEventMainThread(OperationFailedEvent event) {
        Util.showToast(ContactsActivity.this, event.getCause());
    }

    /**
     * After a contact sync, reloads the list so new contacts appear.
     */
    public void onEventMainThread(SyncedContactsEvent event) {
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

}
