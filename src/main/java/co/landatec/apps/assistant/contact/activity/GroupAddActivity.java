/*
 * Lets the user pick local contacts and add them to the group whose id arrives in the "gid" extra.
 * Each resume restarts a loader that queries contacts with not_friend = 0, sorted by sort_key.
 * onLoadFinished then rebuilds the contact list, flags contacts whose uid appears in the "uids"
 * extra, clears the current picks and builds an alphabet index for the side letter bar. Checkbox
 * callbacks from the list adapter add to or remove from selcontacts, which the gallery shows. The
 * go button joins those picks into comma lists and posts them; on success it stores the new
 * members and an invitation message locally, then closes.
 */
package co.landatec.apps.assistant.contact.activity;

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
import android.view.ViewGroup;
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
import co.landatec.apps.assistant.model.ContactSelData;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.GalleryImageAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 创建群成员
 */
public class GroupAddActivity extends FragmentActivity implements 
		View.OnClickListener, IConstants,
		LoaderManager.LoaderCallbacks<Cursor> ,ContactListCheckAdapter.CheckboxSelectedListener {
	
	/**
	 * Id of the single cursor loader; onResume restarts it under this id, so data is reloaded each
	 * time the screen comes back.
	 */
	private static final int LOADER_ID = 1;
	private ListView mListView;
	private ContactListCheckAdapter mAdapter;
	private ContactFilterAdapter mFilterAdapter;
	/**
	 * Rows built from the cursor in onLoadFinished, in cursor order, so list positions and item
	 * ids index straight into it.
	 */
	private ArrayList<ContactSelData> contacts = new ArrayList<ContactSelData>();
	/**
	 * Current picks in pick order; the gallery adapter reads this list, so each change is followed
	 * by notifyDataSetChanged on gadapter.
	 */
	private ArrayList<ContactData> selcontacts = new ArrayList<ContactData>();
	/**
	 * Section letters for both the indexer and the side bar: 27 entries, with '#' first for keys
	 * that don't start with A to Z.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private AlphabetIndexer mIndexer;
	private LinearLayout mIndexerLayout;
	/**
	 * Index of the side-bar letter now highlighted, or -1 before any touch.
	 */
	private int lastSelectedPosition = -1;

	private ImageView imgBack;

	private Button btnGo;

	ProgressDialog progressDialog;

	ContentResolverDAO resolverDao;

	private Gallery gallery;

	GalleryImageAdapter gadapter;

	/** 创建群成员的时候，可以选择已有用户，因此需要把已有用户id传递过来 */
	private String selUids;
	
	MSGClient client=new MSGClient();
	
	/** 群成员的用户ID列表，逗号分割 */
	String userids="";
	
	/** 群成员的用户名列表，逗号分割 */
	String usernames="";
	
	GroupVo groupVo = new GroupVo();
	
	/**
	 * The "uids" extra split on commas; onLoadFinished compares each contact's uid, as a string,
	 * against it.
	 */
	private List<String> selUidList=new ArrayList<String>();

	private int groupid ;

	/**
	 * Maps a touch on the side letter bar to one of the 27 sections and scrolls the list there;
	 * returning true keeps the move and up events of the gesture coming here.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			final float totalHeight = mIndexerLayout.getHeight();
			float touchPosition = event.getY();
			// Dividing by 0.037037037 (1/27) turns the fraction of the bar's height into a letter
			// slot, which relies on initView giving all 27 letters equal height. Example: height
			// 540 and y 100 give 0.185 / 0.037 = 5, the letter E.
			final int groupPosition = (int) ((touchPosition / totalHeight) / 0.037037037f);
			int sectionPosition = -1;
			// A finger dragged above or below the bar gives a slot outside 0..26, so it is clamped
			// to the first or last letter.
			if (groupPosition < 0)
				sectionPosition = 0;
			else if (groupPosition > 26)
				sectionPosition = 26;
			else
				sectionPosition = groupPosition;
			// The old letter's highlight is cleared only when the slot changes, so the bar shows
			// one highlighted letter at a time.
			if (lastSelectedPosition != sectionPosition) {
				if (-1 != lastSelectedPosition) {
					((TextView) (mIndexerLayout.getChildAt(lastSelectedPosition)))
							.setBackgroundColor(getResources().getColor(
									android.R.color.transparent));
				}
				lastSelectedPosition = sectionPosition;
			}

			String key = String.valueOf(alphabet.charAt(sectionPosition));
			// AlphabetIndexer finds the first row of the sorted cursor whose sort key falls in
			// this section.
			int pos = mIndexer.getPositionForSection(sectionPosition);
			TextView textView = (TextView) mIndexerLayout
					.getChildAt(sectionPosition);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIndexerLayout
						.setBackgroundResource(R.drawable.bg_letterslist);
				textView.setBackgroundColor(getResources().getColor(
						R.color.letter_bg_color));
				// This scrolls to the section's first position as reported by the indexer.
				mListView.setSelection(pos);
				break;
			case MotionEvent.ACTION_MOVE:
				mIndexerLayout
						.setBackgroundResource(R.drawable.bg_letterslist);
				textView.setBackgroundColor(getResources().getColor(
						R.color.letter_bg_color));
				mListView.setSelection(pos);
				break;
			// Lifting the finger hides the bar's background again but leaves the list where it
			// scrolled.
			case MotionEvent.ACTION_UP:
				mIndexerLayout.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				break;
			}
			return true;
		}
	};

	/**
	 * Fills the side bar with one TextView per alphabet letter, in alphabet order, so child index
	 * equals section index.
	 */
	private void initView() {
		mIndexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
		mListView = (ListView) findViewById(R.id.contacts_list);
		for (int i = 0; i < alphabet.length(); i++) {
			TextView tv = new TextView(this);
			tv.setText("" + alphabet.charAt(i));
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
			// Height 0 with weight 1 splits the bar's height evenly among the 27 letters, which
			// the touch mapping depends on.
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(28, 0, 1.0f);
			tv.setLayoutParams(params);
			tv.setPadding(4, 0, 2, 0);
			mIndexerLayout.addView(tv);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// restartLoader discards any earlier load, so coming back to the screen rebuilds the list
		// and, through onLoadFinished, clears the picks.
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_add);
		
		selUids=getIntent().getStringExtra("uids");
		
		// Each comma-separated id becomes one entry; these mark the contacts shown as already in
		// the group.
		String[] sUids=selUids.split(",");
		int selUidListCOunt=sUids.length;
		for(int i=0;i<selUidListCOunt;i++){
			selUidList.add(sUids[i]);
		}

		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupAddActivity.this.finish();
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.cancel();
			}
		});
		
		// Group id sent to the server and stored with each new member; 0 if the extra is missing.
		groupid = getIntent().getIntExtra("gid", 0);

		resolverDao = new ContentResolverDAO();

		initView();

		String[] filterStrs = getResources().getStringArray(
				R.array.filter_str_list);
		List<String> strList = new ArrayList<String>(Arrays.asList(filterStrs));
		mFilterAdapter = new ContactFilterAdapter(this, R.layout.item_tag_filter,
				strList);

		// The activity is passed in as the adapter's CheckboxSelectedListener, so its selected and
		// unselected methods keep selcontacts in step with the checkboxes.
		mAdapter = new ContactListCheckAdapter(this,contacts,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The id from the adapter is used as an index into contacts.
				CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_contact);
				
				// 已在群里的联系人不可切换
				if(!contacts.get((int)id).isSelect())
					cbx.setChecked(!cbx.isChecked());
			}

		});

		gallery = (Gallery) findViewById(R.id.gallery1);
		gadapter = new GalleryImageAdapter(this, selcontacts);
		gallery.setAdapter(gadapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("tag", "position " + position + " id " + id);

				// Tapping a pick in the gallery finds its row by uid and, if that row is on
				// screen, makes its checkbox unclickable; rows scrolled out of view have no child
				// view and are skipped.
				ContactData sel = selcontacts.get(position);
				for (int i = 0; i < contacts.size(); i++) {
					if (contacts.get(i).getUid() == sel.getUid()) {
						// getChildAt counts only visible rows, so the list position is shifted by
						// the first visible position.
						View v = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
						if (v != null) {
							CheckBox cbx = (CheckBox) v
									.findViewById(R.id.checkbox_contact);
							cbx.setClickable(false);
						}
						break;
					}
				}
			}
		});
		
		btnGo=(Button)findViewById(R.id.btn_go);
		btnGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int selcontactsCount=selcontacts.size();
				// With nothing picked, a toast is shown and nothing is sent.
				if(selcontactsCount==0){
					Util.showToast(GroupAddActivity.this, "请先选择联系人");
				}else{
					userids="";
					usernames="";
					// Builds userids and usernames as comma lists with no trailing comma. For
					// picks (5,A), (8,B), (9,C) the loop gives "5,8," and "A,B", and the last pick
					// adds "9" and ",C"; a single pick gives just "5" and "A".
					for(int i=0;i<selcontactsCount-1;i++){
						userids=userids+selcontacts.get(i).getUid()+",";
						if(i!=0){
							usernames=usernames+",";
						}
						usernames=usernames+selcontacts.get(i).getName();
					}
					userids=userids+selcontacts.get(selcontactsCount-1).getUid();
					if(selcontactsCount>1){
						usernames=usernames+",";
					}
					usernames=usernames+selcontacts.get(selcontactsCount-1).getName();
					// The lists are kept in fields because onSuccess reads usernames after the
					// request returns.
					client.AddGroupUser(GroupAddActivity.this, groupid, userids, new AsyncHttpResponseHandler(){
						@Override
						public void onStart() {
							super.onStart();
							progressDialog.setText("正在添加...");
							progressDialog.show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progressDialog.dismiss();
						}

						// On success each pick is copied into a member row for this group and
						// saved, then a message row naming the invited users is saved, and the
						// screen closes.
						@Override
						public void onSuccess(int StatusCode, String content) {
							Log.d("onSuccess", content);
							List<GroupContactVo> list=new ArrayList<GroupContactVo>();
							for(int i=0,count=selcontacts.size();i<count;i++){
								GroupContactVo item=new GroupContactVo();
								ContactData vv=selcontacts.get(i);
								int uid=vv.getUid();
								String name=vv.getName();
								String phone=vv.getPhone();
								String avatar=vv.getAvatar();
								item.setUid(uid);
								item.setGroupId(groupid);
								item.setPhone(phone);
								item.setAvatar(avatar);
								item.setName(name);
								list.add(item);
							}
							
							resolverDao.insertGroupContactList(groupid, list);
							
							// The summary message is marked as sent by the current user and
							// stamped with the current time in milliseconds, as a string.
							GroupMsgVo vv=new GroupMsgVo();
							vv.setDisplay_name(usernames);
							vv.setAvatar("");
							String mmsg="您邀请了"+usernames+"加入了群组";
							vv.setMsg_time(System.currentTimeMillis()+"");
							vv.setMsg(mmsg);
							vv.setIs_me(true);
							vv.setUser_id(UserController.getUid());
							vv.setType(9);
							vv.setmType(2);
							vv.setGroupId(groupid);
							Log.d("tag", "count insertLastMsgVo :"+resolverDao.insertLastMsgVo(vv.getAvatar(),vv,true));
							
							GroupAddActivity.this.finish();
							
						}

						// On failure the error is logged and shown to the user, and the screen
						// stays open with its selection.
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.d("onFailure", error.toString());
							Util.showToast(GroupAddActivity.this, "添加失败，请重试");
						}
						
					});
				}
			}
		});
	
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns the section key for a sort key: its first character upper-cased if that is A to Z,
	 * otherwise "#". Examples: "zhang" gives "Z", "3d" gives "#", and null or empty gives "#".
	 */
	private String getSortKey(String sortKeyString) {
		String key = sortKeyString;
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

    /**
     * Queries contacts with not_friend = 0, ordered by sort_key so the AlphabetIndexer can search
     * sections. onLoadFinished reads the columns by index, so the projection order must stay as
     * listed.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri baseUri = AppStore.Haoyun_Contact.CONTENT_URI;
        String selection = "not_friend = 0";
        String[] projection = new String[]{"display_name","sort_key",
        		"car_num","tag","user_id","avatar"};
        return new CursorLoader(this, baseUri, projection, selection, null,
                "sort_key");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

		// Clearing the picks here drops any selection made before the reload, and the gallery is
		// refreshed to match.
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
				int uid=cursor.getInt(4);
				String avatar=cursor.getString(5);

				ContactSelData selContact = new ContactSelData();
				selContact.setName(name);
				selContact.setSortkey(sortKey);
				selContact.setDes(des);
				selContact.setTag(tag);
				selContact.setUid(uid);
				selContact.setAvatar(avatar);
				
				// Contacts already in the group are flagged as selected; the list's item click
				// handler refuses to toggle them.
				if(selUidList.contains(""+uid)){
					selContact.setSelect(true);
				}

				contacts.add(selContact);
				Log.d("tag", "avatar " + avatar);
			} while (cursor.moveToNext());
		}

		// The indexer reads column 1, the raw sort_key, from the loader's cursor rather than the
		// keys normalised by getSortKey.
		mIndexer = new AlphabetIndexer(cursor, 1, alphabet);
		mAdapter.setIndexer(mIndexer);
		mAdapter.notifyDataSetChanged();
		// The side bar reacts to touches only once there is at least one contact to scroll to.
		if (null != contacts && contacts.size() > 0) {
			mIndexerLayout.setOnTouchListener(mOnTouchListener);
		}
            Log.d("haoyun", "onLoadFinished cursor size:" + cursor.getCount());
    }



    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }




	/**
	 * Called by the list adapter when a checkbox is ticked; it appends the contact to the picks
	 * and refreshes the gallery.
	 */
	@Override
	public void selected(ContactSelData contact, int position) {
		Log.d("tag", "selected  " + position);
		selcontacts.add(contact);
		gadapter.notifyDataSetChanged();
	}

	/**
	 * Removes the first pick with the same uid and stops; nothing changes if the contact isn't
	 * among the picks.
	 */
	@Override
	public void unselected(ContactSelData contact, int position) {
		Log.d("tag", "unselected  " + position);
		int count=selcontacts.size();
		for(int i=0;i<count;i++){
			ContactData c=selcontacts.get(i);
			if(c.getUid()==contact.getUid()){
				selcontacts.remove(i);
				gadapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
