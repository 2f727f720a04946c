/*
 * Shows an editable text screen seeded from the launching intent's detail extra. The send button
 * returns non-empty text to the caller under that same extra key. The back image closes the screen
 * without setting a result.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;

import com.baidu.mobstat.StatActivity;

@Deprecated
public class LoadDescActivity extends StatActivity {

		private EditText edittext;
		private ImageView imgBack;
		private Button btnTrue;
		
		public static final  String EXTRS_DETAIL = "detial";
		
		/**
		 * Used as the result code rather than RESULT_OK, so the caller's onActivityResult has to
		 * compare against 24 to pick up the text.
		 */
		public static final int   LINEAR_DETIAL = 24;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Window features must be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_load_desc);
			edittext = (EditText) findViewById( R.id.edit_text_msg); 
			imgBack = (ImageView) findViewById(R.id.btn_back);
			imgBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnTrue = (Button) findViewById(R.id.btn_send);
			if (getIntent() != null) {
				edittext.setText(getIntent().getStringExtra(EXTRS_DETAIL));
				edittext.requestFocus();
			}
			btnTrue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String detial = edittext.getText().toString();
					// toString never returns null here, so only the length test matters. Empty
					// text shows a toast and keeps the screen open.
					if (detial != null && detial.length() > 0) {
						Intent data = new Intent();
						data.putExtra(EXTRS_DETAIL, detial);
						// Returns the text under EXTRS_DETAIL, the same key it was read from, so a
						// caller can send text in and read the edited text back out.
						LoadDescActivity.this.setResult(LINEAR_DETIAL, data);
						finish();
						finish();
					} else {
						Util.showToast(LoadDescActivity.this, "没有内容!,请填写");
					}
				}
			});
		}
	}
