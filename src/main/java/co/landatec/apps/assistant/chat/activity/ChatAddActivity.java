/*
 * Lets the user tick contacts from the app's local contact store and then open either a one-to-one
 * chat or a newly created group chat. A CursorLoader, restarted in onResume, fills the contacts
 * list that the checkbox adapter shows. The adapter reports each tick change through selected and
 * unselected, which keep selcontacts and the gallery strip of chosen people in step. A letter bar
 * built in initView maps touch height to an AlphabetIndexer section and scrolls the list. The go
 * button opens ChatActivity for one pick; for more, it calls createGroup, and on success stores
 * the group, its members and an opening message before starting ChatGroupActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.dao.ContactDao;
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

public class ChatAddActivity extends FragmentActivity implements View.OnClickListener, IConstants,
		LoaderManager.LoaderCallbacks<Cursor>, ContactListCheckAdapter.CheckboxSelectedListener {

	private static final int LOADER_ID = 1;

	private ImageView imgBack;
	private LinearLayout mIndexerLayout;
	private ListView mListView;
	private RelativeLayout mSectionToastLayout;
	private TextView mSectionToastText;
	/**
	 * Every row from the last load, in cursor order, so positions here line up with the cursor
	 * positions the indexer returns.
	 */
	private ArrayList<ContactSelData> contacts = new ArrayList<ContactSelData>();
	/**
	 * Contacts currently ticked, in the order they were ticked; the gallery adapter is built on
	 * this same list, so notifying it redraws the strip.
	 */
	private ArrayList<ContactData> selcontacts = new ArrayList<ContactData>();

	private ContactListCheckAdapter mAdapter;
	/**
	 * 27 section labels, '#' and then A to Z; the same string drives the letter bar, the
	 * AlphabetIndexer and the touch math, so all three must change together.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private AlphabetIndexer mIndexer;
	/**
	 * Index of the highlighted letter in the bar, or -1 before any letter has been touched.
	 */
	private int lastSelectedPosition = -1;
	private Button btnGo;
	private Gallery gallery;
	
	GalleryImageAdapter gadapter;

	ProgressDialog progressDialog;
	ContentResolverDAO resolverDao;

	private void initView() {
		mIndexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
		mListView = (ListView) findViewById(R.id.contacts_list);
		mListView.addFooterView(getLayoutInflater().inflate(R.layout.footer_common, null));
		TextView txtContactNum = (TextView) findViewById(R.id.text_contact_num);
		// contactDao is a field initializer, so it is already set when onCreate reaches initView.
		txtContactNum.setText(contactDao.getContactsCount() + "位联系人");

		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		mSectionToastText = (TextView) findViewById(R.id.section_toast_text);

		// Each letter gets height 0 and weight 1, so the 27 letters split the bar's height evenly;
		// the touch handler depends on that equal split.
		for (int i = 0; i < alphabet.length(); i++) {
			final TextView letterTextView = new TextView(this);
			letterTextView.setText(alphabet.charAt(i) + "");
			letterTextView.setTextSize(14);
			letterTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dipToPx(this, 25), 0, 1);
			letterTextView.setLayoutParams(params);
			letterTextView.setPadding(4, 0, 0, 0);
			mIndexerLayout.addView(letterTextView);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarting rather than init re-queries on every return to the screen; onLoadFinished
		// then also clears any earlier ticks.
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_add);
		resolverDao = new ContentResolverDAO();
		initView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.cancel();

			}
		});
		String[] filterStrs = getResources().getStringArray(R.array.filter_str_list);
		List<String> filterStrList = new ArrayList<String>(Arrays.asList(filterStrs));
		mAdapter = new ContactListCheckAdapter(this, contacts, this);
		mListView.setAdapter(mAdapter);
		// Tapping anywhere on a row flips its checkbox, so the whole row works as the toggle; a
		// row without that view is left untouched.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View child, int position, long id) {
				CheckBox cbx = (CheckBox) child.findViewById(R.id.checkbox_contact);
				if (cbx != null) {
					cbx.setChecked(!cbx.isChecked());
				}
			}
		});

		gallery = (Gallery)findViewById(R.id.gallery1);
		gadapter = new GalleryImageAdapter(this,selcontacts);
		gallery.setAdapter(gadapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				Log.d("tag", "position "+position+" id "+id);
				
				// Finds the list row of the tapped gallery contact by uid; getChildAt takes an
				// index relative to the first visible row, so a row scrolled off screen gives null
				// and is skipped.
				ContactData sel = selcontacts.get(position);
				for (int i = 0; i < contacts.size(); i++) {
					if (contacts.get(i).getUid() == sel.getUid()) {
						View row = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
						if (row != null) {
							CheckBox cbx = (CheckBox) row.findViewById(R.id.checkbox_contact);
							cbx.setClickable(false);
						}
						break;
					}
				}
			}
		});
		btnGo= (Button)findViewById(R.id.btn_go);
		btnGo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final int count = selcontacts.size();
				if(count == 0){
					Util.showToast( ChatAddActivity.this, "请先选择联系人");
				}else if(count == 1){
					Intent intent = new Intent(ChatAddActivity.this, ChatActivity.class);
					intent.putExtra("userName", selcontacts.get(0).getName());
					intent.putExtra("userId", selcontacts.get(0).getUid());
					startActivity(intent);
					finish();
				}else{
					// Cleared first because these fields keep the previous click's values.
					userids="";
					usernames="";
					// Builds comma lists from every pick but the last, then appends the last. For
					// uids 1, 2, 3 named A, B, C: userids becomes "1,2," then "1,2,3", and
					// usernames becomes "A,B" then "A,B,C".
					for(int i=0; i<count-1; i++){
						userids+=selcontacts.get(i).getUid()+",";
						if(i!=0)
							usernames+=",";
						usernames+=selcontacts.get(i).getName();
					}
					userids+=selcontacts.get(count-1).getUid();
					usernames+=","+selcontacts.get(count-1).getName();
					groupVo.setDisplay_name(usernames);
					// Member count is one more than the number of ticked contacts.
					groupVo.setCount(selcontacts.size() + 1);
					// The progress dialog shows in onStart and is dismissed in onFinish, so it
					// closes whether the call succeeds or fails.
					client.createGroup(ChatAddActivity.this, userids,
							""+usernames, new AsyncHttpResponseHandler() {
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
								public void onSuccess(int StatusCode, String content) {
									Log.d("onSuccess", content);
									DataJsonResult<JSONObject> dataJsonResult = JsonHelper
											.parseDataJson(content);
									// Only an OK status is acted on; any other status leaves the
									// screen open, with only the dialog dismissed.
									if (dataJsonResult.getStatus() == Status.OK
											.getValue()) {
										JSONObject json = dataJsonResult
												.getData();
										int groupId = json.getIntValue("gid");
										groupVo.setGroup_id(groupId);
										// The group row is stored before its members, and both use
										// the gid the server returned.
										resolverDao.insertGroup(groupVo);
										// Members come from the server's items array, not from
										// selcontacts, so the stored list is whatever the server
										// reports.
										JSONArray jsonarray = json.getJSONArray("items");
										List<GroupContactVo> list = new ArrayList<GroupContactVo>();
										int count = jsonarray.size();
										for(int i=0;i<count;i++){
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
										resolverDao.insertGroupContactList(groupId,list);
										Log.d("onSuccess","groupId "+groupId);
										Intent intent = new Intent(ChatAddActivity.this, ChatGroupActivity.class);
										intent.putExtra("groupId", groupId);
										intent.putExtra("displayName", usernames);
										intent.putExtra("userId", userids);
										startActivity(intent);
										// finish only schedules teardown, so the message record
										// below is still written in this same callback.
										finish();
										// Builds the group's latest-message entry: an invite line
										// naming the current user and the invited names, stamped
										// with the current time in milliseconds as a string.
										GroupMsgVo vv = new GroupMsgVo();
										vv.setDisplay_name(usernames);
										vv.setAvatar("");
										String mmsg = UserController.getName()+"邀请了"+usernames+"加入了群组";
										vv.setMsg_time(""+System.currentTimeMillis());
										vv.setMsg(mmsg);
										vv.setIs_me(true);
										vv.setUser_id(UserController.getUid());
										vv.setType(9);
										vv.setmType(1);
										vv.setGroupId(groupId);
										
										int counttmp = resolverDao.insertLastMsgVo(
												vv.getAvatar(), vv, true);
										Log.d("tag","count insertLastMsgVo :"+counttmp);
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									// content may be null on failure, so it is logged only when
									// present.
									if (content != null) {
										Log.d("onFailure",content);
									}
								}
							});
				}
			}
			
		});
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Returns the uppercase first character when it is an ASCII letter, otherwise "#": "zhang"
	 * gives "Z", "3abc" gives "#", and null or "" gives "#".
	 */
	private String getSortKey(String sortKeyString) {
		String key;
		if (sortKeyString != null && sortKeyString.length() != 0) {
			key = sortKeyString.substring(0, 1).toUpperCase();
			if (key.matches("[A-Z]")) {
				return key;
			}
		}
		return "#";
	}

	ContactDao contactDao = new ContactDao();
	
	/**
	 * Kept as fields so the success callback reads the same lists that were sent in the request.
	 */
	String userids="";
	String usernames="";
	
	GroupVo groupVo = new GroupVo();
	
	MSGClient client = new MSGClient();
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Loads only rows with not_friend = 0, sorted by sort_key; the projection order fixes the
		// column indices 0 to 5 read in onLoadFinished.
		Uri phoneUri = AppStore.Haoyun_Contact.CONTENT_URI;
		return new CursorLoader(this, phoneUri , new String[] {
					"display_name", "sort_key", "car_num", "tag",
					"user_id", "avatar" }, "not_friend = 0", null,
				"sort_key");

	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// Clearing selcontacts here drops every tick on each reload, and the gallery is refreshed
		// to match.
		contacts.clear();
		selcontacts.clear();
		gadapter.notifyDataSetChanged();
		Log.d("tag", "count "+contacts.size());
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
				contact.setSelect(false);
				contacts.add(contact);
				Log.d("tag", "avatar "+avatar);
			} while (cursor.moveToNext());
		}
		// column 1 is sort_key
		mIndexer = new AlphabetIndexer(cursor, 1, alphabet);
	
		// The indexer built above reads the raw sort_key column from the cursor, not the
		// normalized key stored in each contact, so section lookups follow the database values.
		mAdapter.setIndexer(mIndexer);
		mAdapter.notifyDataSetChanged();

		// The touch listener is attached only after a non-empty load, so an empty list leaves the
		// letter bar inert.
		if (contacts != null && contacts.size() > 0) {
			mIndexerLayout.setOnTouchListener(mOnTouchListener);
		}
		Log.d("haoyun", "onLoadFinished cursor size:" + cursor.getCount());

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			String sectionLetter;
			int sectionPosition;
			int itemPosition;
			TextView letter;
			float alphabetHeight = mIndexerLayout.getHeight();
			// share of the index bar taken by one letter
			float alphabetItemHeight = 1.0f / 27;
			float clickedPos = event.getY();

			// Converts the touch height to a letter index. With a 540 px bar and a touch at y =
			// 100: 100 / 540 ≈ 0.185, and 0.185 / (1/27) ≈ 5.0, giving index 5, which is 'E'.
			sectionPosition = (int) (clickedPos / alphabetHeight / alphabetItemHeight);
			// Clamped because a drag can report y above or below the bar; without the clamp,
			// charAt and getChildAt would go out of range.
			if (sectionPosition < 0) {
				sectionPosition = 0;
			} else if (sectionPosition > alphabet.length() - 1) {
				sectionPosition = alphabet.length() - 1;
			}
			// Clears the old letter's highlight only when the touch has moved to a different
			// letter.
			if (lastSelectedPosition != sectionPosition) {
				if (-1 != lastSelectedPosition) {
					TextView lastLetter = (TextView) mIndexerLayout.getChildAt(lastSelectedPosition);
					lastLetter.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				lastSelectedPosition = sectionPosition;
			}
			sectionLetter = String.valueOf(alphabet.charAt(sectionPosition));
			// Gives the first list position whose section is at or after this letter, so a letter
			// with no contacts jumps to the next filled one.
			itemPosition = mIndexer.getPositionForSection(sectionPosition);
			letter = (TextView) mIndexerLayout.getChildAt(sectionPosition);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
				letter.setBackgroundColor(getResources().getColor(R.color.letter_bg_color));
				mSectionToastLayout.setVisibility(View.VISIBLE);
				mSectionToastText.setText(sectionLetter);
				mListView.setSelection(itemPosition);
				break;
			case MotionEvent.ACTION_MOVE:
				mIndexerLayout.setBackgroundResource(R.drawable.bg_letterslist);
				letter.setBackgroundColor(getResources().getColor(R.color.letter_bg_color));
				mSectionToastLayout.setVisibility(View.VISIBLE);
				mSectionToastText.setText(sectionLetter);
				mListView.setSelection(itemPosition);
				break;
			// Lifting the finger hides the popup letter and the bar background, but the touched
			// letter keeps its highlight until another letter is touched.
			case MotionEvent.ACTION_UP:
				mIndexerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				mSectionToastLayout.setVisibility(View.GONE);
				break;

			default:
				mSectionToastLayout.setVisibility(View.GONE);
				break;
			}
			// Returning true claims the gesture, so the later move and up events keep arriving
			// here.
			return true;
		}
	};

	@Override
	public void selected(ContactSelData contentData,int position) {
		Log.d("tag", "selected  "+position);
		// Appends with no duplicate check, so the adapter must call this only once per tick.
		selcontacts.add(contentData);
		gadapter.notifyDataSetChanged();
	}

	@Override
	public void unselected(ContactSelData contentData, int position) {
		Log.d("tag", "unselected  "+position);
		int count = selcontacts.size();
		// Removes only the first entry with a matching uid, then stops, since the list shrinks and
		// count would be stale.
		for(int i=0; i<count; i++){
			ContactData c = selcontacts.get(i);
			if(c.getUid() == contentData.getUid()){
				selcontacts.remove(i);
				gadapter.notifyDataSetChanged();
				break;
			}
		}


	}

}
