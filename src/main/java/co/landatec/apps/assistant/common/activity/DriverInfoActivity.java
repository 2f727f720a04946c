/*
 * Shows one contact's avatar, name and phone from a ContactData passed in the launching intent,
 * and opens a chat with that contact when the send button is tapped. actionStart packs the contact
 * as a Parcelable extra under "contactData" and onCreate reads it back under the same key. The
 * header's back button finishes the activity; its action button is hidden.
 */
package co.landatec.apps.assistant.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

public class DriverInfoActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.common_header_bar)
	CommonHeaderBar commonHeaderBar;
	@InjectView(R.id.avatar)
	ImageView avatar;
	@InjectView(R.id.txt_name)
	TextView name;
	@InjectView(R.id.txt_phone)
	TextView phone;
	@InjectView(R.id.send_btn)
	Button send;
	private ContactData contactData = new ContactData();
	private ImageViewUtils imageViewUtils = new ImageViewUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_info);
		ButterKnife.inject(this);

		setCommonHeaderBar();
		// Replaces the placeholder ContactData; without the extra this is null and the getters
		// below throw NullPointerException.
		contactData = getIntent().getParcelableExtra("contactData");
		imageViewUtils.displayCircleImage(this, contactData.getAvatar(), avatar);
		name.setText(contactData.getName());
		phone.setText(contactData.getPhone());
		send.setOnClickListener(this);
	}

	private void setCommonHeaderBar() {

		commonHeaderBar.prevBtn.setOnClickListener(this);
		// The action button is routed here too, but onClick has no case for it and it is hidden.
		commonHeaderBar.actionBtn.setOnClickListener(this);
		commonHeaderBar.hideActionBtn();
		commonHeaderBar.setHeaderTitle(R.string.driver_info_01);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_btn:
			finish();
			break;
		case R.id.send_btn:
			ChatActivity.actionStart(this, contactData.getUid(), contactData.getName(), 1);
			break;
		}
	}
	
	public static void actionStart(Context context, ContactData contactData){
		Intent intent = new Intent(context, DriverInfoActivity.class);
		// The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
		// onCreate.
		intent.putExtra("contactData", (Parcelable) contactData);
		context.startActivity(intent);
	}

}
