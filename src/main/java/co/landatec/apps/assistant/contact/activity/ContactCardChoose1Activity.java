/*
 * Lets the user pick one contact whose card will be sent to a recipient, which is either a single
 * contact or every member of a group, as the extras decide. onCreate resolves the recipients into
 * contactDataList. The loader then fills the list with friends sorted by sort_key and rebuilds the
 * AlphabetIndexer that the letter bar's touch listener uses to scroll the list. Tapping a row
 * opens ContactRecConfirmActivity with the recipients and the tapped contact's uid. The loader is
 * restarted on every resume, so the list and the indexer are rebuilt each time the screen comes
 * back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.view.adapter.ContactListAdapter;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.ContactSelData;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseFragmentActivity;
import co.landatec.apps.lib.http.client.MSGClient;

import java.util.ArrayList;

public class ContactCardChoose1Activity extends BaseFragmentActivity implements
		View.OnClickListener, IConstants, LoaderManager.LoaderCallbacks<Cursor> {
	private static final int LOADER_ID = 1;

	private ImageView imgBack;
	private ListView mListView;
	private ContactListAdapter mAdapter;
	private LinearLayout mIndexerLayout;
	private RelativeLayout mSectionToastLayout;
	private TextView mSectionToastText;
	private AlphabetIndexer mIndexer;
	/**
	 * Recipient id: a contact's user id when isGroup is 0, otherwise the group id whose members
	 * are listed and forwarded as params_group_id.
	 */
	private int to;
	/**
	 * 0 means one recipient and any other value means a group; a missing extra leaves it 0.
	 */
	private int isGroup;
	/**
	 * Only the value 10 is forwarded, together with loadId, to the confirm screen.
	 */
	private int type_name;
	private int loadId;
	ContentResolverDAO resolverDao;

	private ArrayList<ContactData> contacts = new ArrayList<ContactData>();

	/**
	 * 27 section letters, with index 0 '#' for names whose sort key does not start with A-Z; the
	 * touch math below assumes exactly this length.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private int lastSelectedPosition = -1;// 上次选中的位置，如果位置没变，就不用更新了

	MSGClient client = new MSGClient();
	ProgressDialog progressDialog;

	// 传给确定好收件人的界面
	ArrayList<ContactData> contactDataList = new ArrayList<ContactData>();

	// 触屏监听
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			final float y = event.getY();

			final int sectionHeight = mIndexerLayout.getHeight();
			// Each of the 27 letter views gets an equal share of the bar height, so y / height *
			// 27 is the letter index: y=100 on a 540 px bar gives 5.0, index 5, 'E'. Touches above
			// or below the bar fall outside 0..26 and are clamped next.
			final float selectedIndex = ((y / sectionHeight) / (1f / 27f));

			int selectedPosition = (int) selectedIndex;

			if (selectedPosition < 0) {
				selectedPosition = 0;
			} else if (selectedPosition > 26) {
				selectedPosition = 26;
			}

			// When the finger reaches a new letter, the previously highlighted letter is cleared;
			// -1 means no letter has been touched yet.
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
			// Maps the letter to a list position through the indexer built in onLoadFinished,
			// which is why the listener is attached only after a load.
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
			// Consuming every event keeps MOVE and UP arriving after DOWN.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts_choose1);

		// Without extras every field stays 0, so the single-contact lookup runs with id 0.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			to = bundle.getInt("params_contact_user_id");// 收件人
			isGroup = bundle.getInt("params_is_group", 0);
			Log.d("haoyun", "send card user to:" + to);
			type_name = bundle.getInt("type");
			loadId = bundle.getInt("loadId");
		}

		resolverDao = new ContentResolverDAO();
		// Builds the recipient list for the confirm screen: one contact looked up by id, or each
		// group member copied field by field into a new ContactData.
		if (0 == isGroup) {
			ContactData c = resolverDao.selectContactByUserId(to);
			contactDataList.add(c);
		} else {
			for (GroupContactVo contactVo : resolverDao.selectGroupContactlist(to)) {
				ContactData c = new ContactData();
				c.setAvatar(contactVo.getAvatar());
				c.setName(contactVo.getName());
				c.setDes(contactVo.getDes());
				c.setPhone(contactVo.getPhone());
				c.setTag(contactVo.getTag());
				c.setUid(contactVo.getUid());
				contactDataList.add(c);
			}
		}

		initView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.cancel();
			}
		});
		mAdapter = new ContactListAdapter(this, contacts);
		mListView.setAdapter(mAdapter);

		// item的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The tapped row is the card being sent. The recipients are the list built in
				// onCreate, and the group id is added only in group mode.
				Intent intent = new Intent(ContactCardChoose1Activity.this,
						ContactRecConfirmActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("params_selected_contacts",
						contactDataList);
				// 跳转到确定好收件人的界面
				bundle.putInt("params_contact_user_id", mAdapter.getItem(position)
						.getUid());
				bundle.putInt("params_is_group", isGroup);
				if (isGroup == 1) {
					bundle.putInt("params_group_id", to);// 要发送名片的群
				}
				if (type_name == 10) {
					bundle.putInt("type", type_name);
					bundle.putInt("loadId", loadId);
				}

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
		// restartLoader drops any earlier result, so the contacts are queried again on every
		// resume.
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Reduces a sort key to its first letter in upper case, or '#' when it is null, empty or not
	 * A-Z: 'zhang' gives 'Z', '9abc' gives '#'.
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

		// Friends only (not_friend = 0), ordered by sort_key; onLoadFinished reads the columns by
		// these indexes 0 to 5.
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
		// The list is refilled in place, so the adapter built in onCreate keeps working on the
		// same list object.
		contacts.clear();
		// The indexer is built from the kept rows alone, so its positions are list positions.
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
                // In single-recipient mode the recipient is left out of the list; group mode keeps
                // everyone.
                if(isGroup != 0 || uid != to){
                    contacts.add(contact);
                    // The raw sort_key goes into the index cursor, not the reduced letter, and the
                    // indexer reads column 1.
                    indexCursor.addRow(new Object[] { name, cursor.getString(1) });
                }
				Log.d("tag", "avatar " + avatar);
			} while (cursor.moveToNext());
		}

		// Sections are the 27 letters of alphabet, so section numbers match the letter indexes
		// computed by the touch listener.
		mIndexer = new AlphabetIndexer(indexCursor, 1, alphabet);
		mAdapter.setIndexer(mIndexer);
		mAdapter.notifyDataSetChanged();

		// 为listview绑定触屏监听
		if (null != contacts && contacts.size() > 0)
			mIndexerLayout.setOnTouchListener(mOnTouchListener);

		Log.d("haoyun",
				"onLoadFinished cursor size:" + cursor.getCount() + "");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

}
