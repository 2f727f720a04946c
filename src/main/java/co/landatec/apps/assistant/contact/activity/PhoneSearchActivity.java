/*
 * Looks up a user by phone number or licence plate and opens ContactInfoActivity with the result.
 * The search button sends the trimmed, upper-cased text to the contact API. The request's sequence
 * number is captured in the handler, and cancelling the progress dialog bumps the shared counter.
 * A response that arrives after a cancel or a newer search is therefore ignored. A not-found
 * status shows an inline tip, and other errors show the server's message.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseActivity;

public class PhoneSearchActivity extends BaseActivity implements View.OnClickListener, IConstants {

	private ImageView back;
	private Button search;
	private ClearEditText phoneText;
	private TextView notFoundTip;
	private ProgressDialog progressDialog;
	/**
	 * Generation counter: each search takes a new value and each dialog cancel advances it, so
	 * only the latest uncancelled request may act on its response.
	 */
	private int searchSeq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_phone_search);
		
		back = (ImageView) findViewById(R.id.btn_back);
		search = (Button) findViewById(R.id.search);
		phoneText = (ClearEditText) findViewById(R.id.phone_text);
		notFoundTip = (TextView) findViewById(R.id.notFoundTip);
		
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		
		// 进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setViewOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advancing the counter invalidates the in-flight request, so its late reply will
				// not open a screen or show an error.
				searchSeq++;
				progressDialog.cancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.search:
			// 手机号或车牌号
			String phoneOrCarNum = this.phoneText.getText().toString().trim().toUpperCase();
			if (phoneOrCarNum.length() == 0) {
				Util.showToast(this, "查找输入不能为空");
				return;
			}
			
			// The value is captured in a final local so the handler can compare it with the field
			// when the reply arrives.
			final int seq = ++searchSeq;
			ApiFactory.contactApi().searchContact(phoneOrCarNum, 
				new JsonResultHandler<ContactData>(){
				
				@Override
				public void onStart() {
					super.onStart();
					notFoundTip.setVisibility(View.GONE);
					
					progressDialog.setText("正在查找...");
					progressDialog.show();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish dismisses the dialog even for stale replies.
					progressDialog.dismiss();
				}

				@Override
				public void handleJsonData(
						JsonDataResult<ContactData> dataResult) {
					// Drops replies from cancelled or superseded searches.
					if (seq != searchSeq) {
						return;
					}
					ContactData vo = dataResult.getData(ContactData.class);
								
					Log.d("haoyun", vo.toString());
					
					Intent intent = new Intent(PhoneSearchActivity.this, ContactInfoActivity.class);
					Bundle bundle = new Bundle();
					
					// ContactInfoActivity reads these keys; the flag marks that it was opened from
					// a search rather than from the contact list.
					bundle.putBoolean("params_contact_from_search", true);
					bundle.putInt("params_user_id", vo.getUid());
					bundle.putString("params_name", vo.getName());
					bundle.putString("params_phone", vo.getPhone());
					bundle.putString("params_des", vo.getDes());
					bundle.putInt("params_tag", vo.getTag());
					bundle.putString("params_avatar", vo.getAvatar());
					bundle.putInt("params_vehicle_id", vo.getVehicleId());
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
				@Override
				public void handleJsonError(JsonErrorResult error) {
					if (seq != searchSeq) {
						return;
					}
					// Only the not-found status gets the inline tip; any other error is shown as a
					// toast with the server text.
					if (error.getStatus() == Status.NOTFOUND.getValue()) {					
						notFoundTip.setVisibility(View.VISIBLE);
					} else {
						Util.showToast(PhoneSearchActivity.this, error.getMsg());
					}
				}
			});
			
			break;
		}
	}
}
