/*
 * Lets the user pick contacts from the local contact store and hands the picks back to the screen
 * that started it. A CursorLoader, restarted on every resume, queries friend rows ordered by sort
 * key. onLoadFinished rebuilds the contacts list shared with the list adapter, clears the
 * selection and builds an AlphabetIndexer so the letter strip can jump the list. The adapter
 * reports checkbox changes through selected/unselected, which keep selcontacts and the gallery
 * strip in step. The go button packs one or several picks into the launching intent and finishes
 * with result code 3.
 */
package co.landatec.apps.assistant.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.view.adapter.ContactListCheckAdapter;
import co.landatec.apps.assistant.contact.view.adapter.ContactListCheckAdapter.CheckboxSelectedListener;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.ContactSelData;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.GalleryImageAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.StatFragmentActivity;
import co.landatec.apps.lib.http.client.MSGClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择联系人
 */
public class ForwardingAddChatActivity extends StatFragmentActivity implements
		OnClickListener, IConstants, LoaderCallbacks<Cursor>, CheckboxSelectedListener {

	/** 数据加载Loader的ID **/
	private static final int LOADER_ID = 1;

	private ImageView imgBack;
	ProgressDialog progressDialog;
	/** 字母索引 **/
	private LinearLayout mIndexerLayout;
	/** 显示联系人的ListView **/
	private ListView mListView;
	/** 中间自定义显示的字母对应View **/
	private RelativeLayout mSectionToastLayout;
	private TextView mSectionToastText;
	/** 索引工具类 **/
	private AlphabetIndexer mIndexer;
	/*** 数据对应list***/
	private ArrayList<ContactSelData> contacts = new ArrayList<ContactSelData>();
	/**
	 * Picks in the order they were checked; the GalleryImageAdapter shares this list, so every
	 * change is followed by gadapter.notifyDataSetChanged().
	 */
	private ArrayList<ContactData> selcontacts = new ArrayList<ContactData>();

	/** 自定义的ListView适配器 **/
	private ContactListCheckAdapter mAdapter;
	/** 联系人快速滑动的显示字母 **/
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Index of the letter TextView last highlighted by a touch on the strip; -1 means none has
	 * been highlighted yet.
	 */
	private int lastSelectedPosition = -1;

	private Gallery gallery;
	private Button btnGo;

	GalleryImageAdapter gadapter;
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * Child i of mIndexerLayout is the TextView for alphabet.charAt(i), which is also section i of
	 * the indexer; the touch listener relies on that match.
	 */
	private void initView() {
		mIndexerLayout = (LinearLayout) this.findViewById(R.id.indexer_layout);
		mListView = (ListView) this.findViewById(R.id.contacts_list);
		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ForwardingAddChatActivity.this.finish();
			}
		});

		mSectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		mSectionToastText = (TextView) findViewById(R.id.section_toast_text);

		/*** 根据联系人的首字母排序动态设置。自己添加TextView ***/
		for (int i = 0; i < alphabet.length(); i++) {
			TextView letterTextView = new TextView(this);
			letterTextView.setText(alphabet.charAt(i) + "");

			letterTextView.setTextSize(14);
			letterTextView.setGravity(Gravity.CENTER);
			// Width 25dp, height 0 with weight 1, so all 27 letters share the strip's height
			// equally, which is what the touch math's 1/27 slices assume.
			LayoutParams params = new LayoutParams(Util.dipToPx(this, 25), 0,
					1);
			letterTextView.setLayoutParams(params);
			letterTextView.setPadding(4, 0, 0, 0);

			mIndexerLayout.addView(letterTextView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-querying on each resume picks up contact changes, but onLoadFinished also clears
		// selcontacts, so picks do not survive leaving and returning.
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_add);

		resolverDao = new ContentResolverDAO();

		initView();

		progressDialog = new ProgressDialog(ForwardingAddChatActivity.this);
		progressDialog.setViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.cancel();
			}
		});

		String[] filterStrs = getResources().getStringArray(
				R.array.filter_str_list);
		List<String> filterList = Arrays.asList(filterStrs);
		ArrayList<String> passList = new ArrayList<String>(filterList);

		// The adapter is given the same contacts list, so onLoadFinished refills it in place and
		// then notifies the adapter.
		mAdapter = new ContactListCheckAdapter(this,  contacts, this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_contact);

				// Only the row's checkbox is flipped here; selcontacts changes solely through the
				// selected/unselected callbacks passed to the adapter.
				cbx.setChecked(!cbx.isChecked());
			}
		});
		
		gallery = (Gallery) findViewById(R.id.gallery1);

		gadapter = new GalleryImageAdapter(this, selcontacts);
		gallery.setAdapter(gadapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Log.d("tag", "position " + position + " id " + id);
				 ContactData sel = selcontacts.get(position);
				 for (int i = 0; i < contacts.size(); i++) {
					 if (contacts.get(i).getUid() == sel.getUid()) {
						 // getChildAt takes an index among visible rows, so the list position is
						 // shifted by the first visible one; contact 12 with row 8 at the top is
						 // child 4, and an offscreen row gives null.
						 View row = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
						 if (row != null) {
							 CheckBox cbx = (CheckBox) row.findViewById(R.id.checkbox_contact);
							 // The checkbox only stops taking direct clicks; it stays checked and
							 // the contact stays in selcontacts.
							 cbx.setClickable(false);
						 }
						 break;
					 }
				 }
			}
			
		});
		
		btnGo = (Button) findViewById(R.id.btn_go);
		btnGo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = selcontacts.size();
				
				if(count == 0) {
					Util.showToast(ForwardingAddChatActivity.this, "请先选择联系人");
				}
				else {
					
					if(count == 1) {
						Intent intent = getIntent();
						intent.putExtra("count", 1);
						intent.putExtra("userName", selcontacts.get(0).getName());
						intent.putExtra("userId", selcontacts.get(0).getUid());
						ForwardingAddChatActivity.this.setResult(3, intent);
						ForwardingAddChatActivity.this.finish();
					}
					else {
						usernames = "";
						userids = "";
						// Ids get a comma after each entry and names get one before every entry
						// but the first. For uids 5, 7, 9 named A, B, C: after the loop "5,7," and
						// "A,B"; after the last entry "5,7,9" and "A,B,C".
						for(int i = 0; i < count - 1; i++) {
							userids += "" + selcontacts.get(i).getUid() + ",";
							
							if(i != 0)
								usernames += ",";
							usernames += selcontacts.get(i).getName();
							
						}
						
						userids += "" + selcontacts.get(count - 1).getUid();
						usernames += "," + selcontacts.get(count - 1).getName();
						
						// The launching intent itself carries the result extras back under result
						// code 3.
						Intent intent = getIntent();
						intent.putExtra("count", count);
						intent.putExtra("userids", userids);
						intent.putExtra("usernames", usernames);
						ForwardingAddChatActivity.this.setResult(3, intent);
						ForwardingAddChatActivity.this.finish();
					}
				}
			}
			
		});
	}

	/**
	 * 获取排序key的String
	 * 
	 * @param sortKeyString
	 *            数据库中的排序key
	 * @return key的索引
	 */
	private String getSortKey(String sortKeyString) {
		String key;
		// Buckets the first character: "zhang" gives "Z", while "3abc", an empty string or null
		// gives "#".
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
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri = AppStore.Haoyun_Contact.CONTENT_URI;

		// onLoadFinished reads these columns by index 0 to 5, so their order here must not change;
		// only rows with not_friend = 0 are returned.
		return new CursorLoader(this, baseUri, new String[] {
				"display_name", "sort_key", "car_num",
				"tag", "user_id", "avatar"}, "not_friend = 0", null,
				"sort_key");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		
		// 将数据添加到联系人列表
		contacts.clear();
		// The old picks belong to the previous load's objects, so they are dropped and the gallery
		// is redrawn before the list is refilled.
		selcontacts.clear();
		gadapter.notifyDataSetChanged();
		Log.d("tag", "count " + contacts.size());
		
		// moveToFirst returns false on an empty cursor, so the list stays empty.
		if(cursor.moveToFirst()) {
			do {
				String userName = cursor.getString(0);
				String sortKey = getSortKey(cursor.getString(1));
				String userCarNum = cursor.getString(2);
				int tag = cursor.getInt(3);
				int uid = cursor.getInt(4);
				String avatar = cursor.getString(5);
				ContactSelData data = new ContactSelData();
				data.setName(userName);
				data.setSortkey(sortKey);
				data.setDes(userCarNum);
				data.setTag(tag);
				data.setUid(uid);
				data.setAvatar(avatar);
				// Every loaded contact starts unchecked, matching the selection just cleared.
				data.setSelect(false);
				
				contacts.add(data);
				Log.d("tag", "avatar " + avatar);

			} while (cursor.moveToNext());

		}

		/**
		 * 初始化数据库列表的索引，1为索引的列，即sort key的列
		 */
		mIndexer = new AlphabetIndexer(cursor, 1,// sort key进行筛选
				alphabet);
		
		// The indexer works on the cursor's raw sort_key column 1, not on the bucketed keys stored
		// in contacts, and maps each of the 27 letters to a list position.
		mAdapter.setIndexer(mIndexer);
		mAdapter.notifyDataSetChanged();

		if (contacts != null && contacts.size() > 0) {
			// The strip only reacts to touch once at least one contact has loaded; a later empty
			// load does not detach it.
			mIndexerLayout.setOnTouchListener(mOnTouchListener);
		}

		Log.d("haoyun", "onLoadFinished cursor size:" + cursor.getCount());

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * 滑动联系人显示索引字母列表触发排序联系人定位
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float ranges = mIndexerLayout.getHeight();
			float currentHeight = event.getY();
			// Scales the touch height to a letter index: with a 540px strip, y = 100 gives 100 /
			// 540 * 27 = 5, the letter E.
			int prent = (int) (currentHeight / ranges / (1 / (float) 27));
			// Touches above or below the strip give a negative or too large index (y = 540 gives
			// 27), so it is clamped to 0..26.
			prent = prent < 0 ? 0 : prent > 26 ? 26 : prent;
			if (lastSelectedPosition != prent) {
				// Only the previous letter's highlight is cleared when the finger moves to a new
				// letter.
				if (-1 != lastSelectedPosition) {
					((TextView) mIndexerLayout.getChildAt(lastSelectedPosition))
							.setBackgroundColor(getResources().getColor(
									android.R.color.transparent));
				}
				lastSelectedPosition = prent;
			}
			String str = String.valueOf(alphabet.charAt(prent));
			// The indexer returns the first row for that letter, or the next letter's row when
			// none start with it.
			int prentPosition = mIndexer.getPositionForSection(prent);
			TextView t = (TextView) mIndexerLayout.getChildAt(prent);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
				t.setBackgroundColor(getResources().getColor(
						R.color.letter_bg_color));
				mSectionToastLayout.setVisibility(View.VISIBLE);
				mSectionToastText.setText(str);
				mListView.setSelection(prentPosition);
				break;
			case MotionEvent.ACTION_MOVE:
				mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
				t.setBackgroundColor(getResources().getColor(
						R.color.letter_bg_color));
				mSectionToastLayout.setVisibility(View.VISIBLE);
				mSectionToastText.setText(str);
				mListView.setSelection(prentPosition);
				break;
			// ACTION_UP also clears the strip background and then falls through to default, so the
			// floating letter is hidden either way.
			case MotionEvent.ACTION_UP:
				mIndexerLayout.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				mSectionToastLayout.setVisibility(View.GONE);
			default:
				mSectionToastLayout.setVisibility(View.GONE);
				break;
			}

			// Returning true consumes the event, which keeps MOVE and UP events coming to this
			// listener.
			return true;
		}
	};


	/**
	 * Comma-joined results built by the go button for multi-contact picks.
	 */
	String userids = "";
	String usernames = "";
	ContentResolverDAO resolverDao;
	MSGClient client = new MSGClient();
	GroupVo groupVo = new GroupVo();

	@Override
	public void selected(ContactSelData data, int position) {
		Log.d("tag", "selected  " + position);
		// Appends in check order, the order the gallery shows and the go button joins.
		selcontacts.add(data);
		gadapter.notifyDataSetChanged();
	}

	@Override
	public void unselected(ContactSelData data, int position) {
		Log.d("tag", "unselected  " + position);
		int count = selcontacts.size();
		// Removes the first entry with the same uid and stops, since removal shifts later indices.
		for(int i = 0; i < count; i++) {
			ContactData cdata = selcontacts.get(i);
			if(cdata.getUid() == data.getUid()) {
				selcontacts.remove(i);
				gadapter.notifyDataSetChanged();				
				break;
			}
		}		
	}

}
