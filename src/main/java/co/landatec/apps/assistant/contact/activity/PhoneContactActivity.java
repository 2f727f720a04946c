/*
 * Lists the phone's address-book contacts and uploads a digest of them so the server can say which
 * ones already use the service. onCreate does all the work: it reads the contacts provider into
 * inviteVos and collects the normalised phone numbers of in-app contacts into phonesInApp. It
 * shows the list through PhoneContactAdapter and posts a Base64 string of name and MD5-of-phone
 * pairs. When the server answers, matched entries are enriched and moved to the end of the same
 * list, and the adapter is notified. The progress dialog opened at start is dismissed in onFinish
 * or onDestroy.
 */
package co.landatec.apps.assistant.contact.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.PhoneContactAdapter;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.EncryptUtil;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactActivity extends BaseActivity implements IConstants, View.OnClickListener {

	private ListView mListview;

	/**
	 * Projection read by column index, so the order matters: 0 is the name, 1 the number, 2 the
	 * contact's last-updated timestamp.
	 */
	String[] selPhoneCols = new String[] {Phone.DISPLAY_NAME,
										  Phone.NUMBER,
										  Phone.CONTACT_LAST_UPDATED_TIMESTAMP};
	
	/**
	 * The timestamp column only exists from API 18, so older devices query just name and number.
	 */
	String[] selPhoneColsUnder18 = new String[] {Phone.DISPLAY_NAME,
												 Phone.NUMBER};
	
	String[] phoneInAppContacts = new String[] {"phone"};
	
	private PhoneContactAdapter mAdapter;

	private List<InviteVo> inviteVos;
	
	private ProgressDialog progressDialog;
	
	public int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this stays first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_contact_phone);
		
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		mListview = (ListView) findViewById(R.id.contacts_list);
		
		// 进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setText("正在查找联系人...");
		progressDialog.show();
		
		back.setOnClickListener(this);
		
		
		inviteVos = new ArrayList<InviteVo>();
		Uri uri = Phone.CONTENT_URI;
		Cursor cursor;
		// Both branches build the same InviteVo list sorted by sort_key; entries whose number does
		// not normalise to 11 digits are dropped.
		if (Build.VERSION.SDK_INT < 18) {
			cursor = getContentResolver().query(uri, selPhoneColsUnder18, null, null, "sort_key");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String phone = cursor.getString(1);
						phone = this.escapeSpaceAnd86(phone);
						if (phone != null) {
							String name = cursor.getString(0);
							InviteVo invite = new InviteVo();
							invite.setName(name);
							invite.setPhone(phone);
							// A last-upload value of 0 makes the entry pass the upload filter
							// below, so every contact is sent on pre-18 devices.
							invite.setLastUpload(0);
							inviteVos.add(invite);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} else {
			Cursor phoneCursor = getContentResolver().query(uri, selPhoneCols, null, null, "sort_key");
			if (phoneCursor != null) {
				if (phoneCursor.moveToFirst()) {
					do {
						String name = phoneCursor.getString(0);
						String phone = phoneCursor.getString(1);
						long lastUpload = phoneCursor.getLong(2);
						phone = this.escapeSpaceAnd86(phone);
						if (phone != null) {
							InviteVo invite = new InviteVo();
							invite.setName(name);
							invite.setPhone(phone);
							invite.setLastUpload(lastUpload);
							inviteVos.add(invite);
						}
					} while (phoneCursor.moveToNext());
				}
				phoneCursor.close();
			}
		}
		
		
		// 该应用内的联系人
		cursor = getContentResolver().query(AppStore.Haoyun_Contact.CONTENT_URI, 
			phoneInAppContacts, null, null, null);
		// Final so the response handler can check whether a matched number is already an in-app
		// contact.
		final List<String> phonesInApp = new ArrayList<String>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String phone = this.escapeSpaceAnd86(cursor.getString(0));
					if (phone != null) {
						phonesInApp.add(phone);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		
		// The adapter is given inviteVos itself, which is why the response handler reorders that
		// list in place and then calls notifyDataSetChanged.
		mAdapter = new PhoneContactAdapter(this, inviteVos);
		mListview.setAdapter(mAdapter);
		
		// 上传过的时间戳
		long lastUploadTimestamp = UserInfo.getInstance().getPrefPhoneContactsUpload();
		// 上传的手机联系人文件
		String contactstr = "";
		// Only contacts with no timestamp or with one newer than the saved upload timestamp are
		// sent, so each upload carries changes since the last server reply.
		for (int i = 0; i < inviteVos.size(); i++) {
			InviteVo inviteVo = inviteVos.get(i);
			// 上传没上传的或者新建或者修改了的
			if (inviteVo.getLastUpload() == 0 || inviteVo.getLastUpload() > lastUploadTimestamp) {
				String phone = this.escapeSpaceAnd86(inviteVo.getPhone());
				if (phone != null) {
					if (contactstr.length() > 0) {
						contactstr += ";";
					}
					// Pairs are joined by ';', e.g. "Li:<md5 of 13800000000>;Wang:<md5 of
					// 13900000000>"; the whole string is then Base64-encoded.
					contactstr += inviteVo.getName() + ":" + EncryptUtil.md5(phone);
				}
			}
		}
		contactstr = Base64.encodeToString(contactstr.getBytes(), Base64.DEFAULT);
		// 提交联系人文件
		ApiFactory.contactApi().uploadContacts(contactstr, new JsonResultHandler<List<InviteVo>>(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
				progressDialog.dismiss();
			}

			@Override
			public void handleJsonData(
					JsonDataResult<List<InviteVo>> dataResult) {
				// The server returns the contacts it recognises; the timestamp it sends is stored
				// as the cutoff for the next upload's filter.
				List<InviteVo> vos = dataResult.getData(new TypeReference<List<InviteVo>>(){});
				
				// 保存当前用户的时间戳
				UserInfo.getInstance().setPrefPhoneContactsUpload(dataResult.getTimestamp());
				
				
				// 查询出新的联系人之后
				List<InviteVo> addList = new ArrayList<InviteVo>();
				List<InviteVo> addedList = new ArrayList<InviteVo>();
				for (InviteVo vo : vos) {
					// Matching relies on InviteVo's equals; the number is also looked up in
					// phonesInApp to decide which group the entry joins.
					int i = inviteVos.indexOf(vo);
					int inAppContctIndex = phonesInApp.indexOf(vo.getPhone());
					if (i != -1) {
						InviteVo inviteVo = inviteVos.get(i);
						
						// The server's name goes into msg, so the address-book name stays as the
						// display name.
						inviteVo.setMsg(vo.getName());
						inviteVo.setUid(vo.getUid());
						inviteVo.setAvatar(vo.getAvatar());
						inviteVo.setVehicleId(vo.getVehicleId());
						inviteVo.setDes(vo.getDes());
						
						
						if (inAppContctIndex != -1) {
							// 在应用内的联系人
							inviteVo.setInContact(true);
							addList.add(inviteVo);
						} else {
							// 可添加联系人
							addedList.add(inviteVo);
						}
						
						// Removing the matched entry leaves only unmatched contacts in inviteVos,
						// and the matched ones are re-appended below.
						inviteVos.remove(i);
					}
				}
				
				// Final order: unmatched contacts first, then matches already among in-app
				// contacts (flagged inContact), then matches that can still be added.
				List<InviteVo> newInviteVos = new ArrayList<InviteVo>();
				newInviteVos.addAll(inviteVos);
				newInviteVos.addAll(addList);
				newInviteVos.addAll(addedList);
				inviteVos.clear();
				inviteVos.addAll(newInviteVos);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Util.showToast(PhoneContactActivity.this, "查找新联系人失败");
				Log.d("onFailure", error.toString());
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes rows when returning from another screen, since their state may have changed
		// there.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取排序的key
	 */
	private String getSortKey(String sortKeyString) {
		// 获取元素的key
		String key = sortKeyString.substring(0, 1).toUpperCase();
		// Only an ASCII letter becomes the key: "zhang" gives "Z", while a digit or a Chinese
		// character gives "#".
		if (key.matches("[A-Z]")) {
			return key;
		}
		return "#";
	}
	
	/**
	 * 去掉+86/86前缀、空格和横线，不是11位时返回null
	 */
	private String escapeSpaceAnd86(String phone) {
		// The prefix is checked before spaces and dashes are removed, e.g. "+86 138-0000-0000"
		// becomes " 138-0000-0000" and then "13800000000".
		if (phone.startsWith("+86")) {
			phone = phone.substring("+86".length());
		} else if (phone.startsWith("86")) {
			phone = phone.substring("86".length());
		}
		
		phone = phone.replaceAll("\\s", "");
		phone = phone.replaceAll("-", "");
		
		// Any result that is not exactly 11 characters is rejected, so landlines and short numbers
		// are skipped by every caller.
		return phone.length() != 11 ? null : phone;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-open dialog if the activity closes before the upload finishes.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
