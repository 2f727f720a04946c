/*
 * Lets the user choose which of their certificates to send to a chat partner, group or load, and
 * records the sent message locally. Each time the screen resumes, onResume fetches the certificate
 * list into cData and fills three rows, keyed by cerType 1, 2 and 3. Every returned row is shown
 * and pre-checked. The send button posts the three checkbox flags through MSGClient. On success it
 * turns the checked entries of cData into JSON, stores a local message and returns that JSON under
 * "content" with result code 3. The intent extra "type" chooses between the load path (10) and the
 * contact or group path.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.CertificateVo;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.DrivingLicenceEditActivity;
import co.landatec.apps.assistant.user.activity.IdCardEditActivity;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleInfoLicenseEditActivity;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.MSGClient;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

public class CardChoseActivity extends StatActivity implements OnClickListener{

	/**
	 * Intent extra "uid", defaulting to 0. It is the send target, and it is also looked up as a
	 * contact id for type 1 and as a group id for type 9.
	 */
	private int uid;
	
	/**
	 * Intent extra "type": 10 uses the load endpoint, 1 is sent with isGroup 0, and every other
	 * value is sent with isGroup 1.
	 */
	private int type;
	/**
	 * Read from the intent only when type is 10, so it stays 0 on every other path.
	 */
	private int loadId;
	
	/**
	 * Filled only by a successful load in onResume; both send handlers read it to rebuild the
	 * selected certificates.
	 */
	private List<CertificateVo> cData;
	
	private ProfileClient client = new ProfileClient();
	
	private MSGClient mclient = new MSGClient();
	
	/**
	 * Created in onCreate; used only by the type 10 path to store the sent message under loadId.
	 */
	private LoadMsgDao loadMsgDao;
	private ContentResolverDAO ResolverDAO;
	/**
	 * Created at the end of onCreate and used only inside the onResume callback to load the
	 * certificate images.
	 */
	private ImageViewUtils imageViewUtils;
	
	private TextView dlName;
	private TextView dlCard;
	private TextView idName;
	private TextView idCard;
	private TextView vlCard;
	private TextView addId;
	private TextView adddl;
	private TextView addVl;
	
	private ImageView imgIdCard;
	private ImageView imgDriverLicence;
	private ImageView imVl;
	private CheckBox cxId;
	private CheckBox cxDl;
	private CheckBox cxVl;
	private ImageView imgBack;
	private ProgressDialog progressDialog;


	private Button btnSend;
	
	/**
	 * Hidden as a whole when no vehicle is bound.
	 */
	private RelativeLayout vehicleLicenseLayout;
	
	/**
	 * Must run after setContentView, because it looks up views from the inflated layout and wires
	 * the "add" links to the editor screens.
	 */
	private void initViewId() {
		
		vehicleLicenseLayout = (RelativeLayout) findViewById(R.id.vehicle_license_layout);
		
		idName = (TextView) findViewById(R.id.text_idcard_name);
		idCard = (TextView) findViewById(R.id.text_idcard_des);
		dlName = (TextView) findViewById(R.id.text_name_dl);
		dlCard = (TextView) findViewById(R.id.text_card_dl);
		vlCard = (TextView) findViewById(R.id.text_name_vl);
		
		imgIdCard = (ImageView) findViewById(R.id.img_edit_idcard);
		imVl = (ImageView) findViewById(R.id.img_edit_vl);
		imgDriverLicence = (ImageView) findViewById(R.id.img_edit_dl);
		
		addVl = (TextView) findViewById(R.id.text_addcard_vl);
		addId = (TextView) findViewById(R.id.text_add_idcard);
		adddl = (TextView) findViewById(R.id.text_addcard_dl);
		
		// Opens the ID card editor for the signed-in user with isbind false; onResume reloads the
		// list when the user comes back, so a new card then shows up.
		addId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardChoseActivity.this,IdCardEditActivity.class);
				intent.putExtra("uid", UserController.getUid());
				intent.putExtra("isbind", false);
				startActivity(intent);
			}
		});
		
		adddl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardChoseActivity.this,DrivingLicenceEditActivity.class);
				intent.putExtra("uid", UserController.getUid());
				intent.putExtra("isbind", false);
				startActivity(intent);
			}
		});
		
		// The vehicle licence editor is started with the vehicle data currently held by
		// VehicleController.
		addVl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VehicleData vehicleData = VehicleController.getInstance().getVehicleData();
				VehicleInfoLicenseEditActivity.actionStart(CardChoseActivity.this, vehicleData);
			}
		});
		
		cxId = (CheckBox) findViewById(R.id.checkbox_idcard);
		cxDl = (CheckBox) findViewById(R.id.checkbox_dl);
		cxVl = (CheckBox) findViewById(R.id.checkbox_vl);
		
		// Shown by onStart and dismissed by onFinish of the certificate request in onResume.
		progressDialog = new ProgressDialog(this);
        progressDialog.setText("加载数据中...");
		
		btnSend = (Button) findViewById(R.id.btn_send);
		
		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	    
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title window feature is requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_share_certs);
		
		// uid and type are read before initViewId, because the send handlers read them later.
		uid = getIntent().getIntExtra("uid", 0);
		type = getIntent().getIntExtra("type", 0);
		if(type == 10){
			loadId = getIntent().getIntExtra("loadId", 0);
		}
		
		initViewId();
		loadMsgDao = new LoadMsgDao();
		ResolverDAO = new ContentResolverDAO();
		
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each flag is 1 when its checkbox is checked and 0 otherwise; the server receives
				// all three flags.
				int iid = 0;
				int idl = 0;
				int ivl = 0;
				
				if(cxId.isChecked()){
					iid = 1;
				}
				if(cxDl.isChecked()){
					idl = 1;
				}
				if(cxVl.isChecked()){
					ivl = 1;
				}
				int isGroup = 0;
				if(type == 1){
					isGroup = 0;
				}else{
					isGroup = 1;
				}
				// At least one flag must be set; otherwise a toast asks the user to choose a
				// certificate first and nothing is sent.
				if(iid!= 0 || ivl != 0 || idl != 0){
					if(CardChoseActivity.this.type == 10){
						// The load path sends loadId instead of isGroup and stores the message
						// through LoadMsgDao.
						mclient.sendlCertificate(CardChoseActivity.this, uid,loadId, iid, idl, ivl, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								
								// The checkboxes are read again when the response arrives, not
								// when the button was clicked. Example: cData holds types 1, 2 and
								// 3 and only the driving licence box is checked, so mdata holds
								// just the type 2 entry.
								List<CertificateVo> mdata = new ArrayList<CertificateVo>();
								for(CertificateVo cvo: cData){
									if(cvo.getCerType() == 1){
										if(cxId.isChecked()){
											mdata.add(cvo);
										}
									}else if(cvo.getCerType() == 2){
										if(cxDl.isChecked()){
											mdata.add(cvo);
										}
									}else if(cvo.getCerType() == 3){
										if(cxVl.isChecked()){
											mdata.add(cvo);
										}
									}
								}
								String str = JSON.toJSONString(mdata);
								// The display name is the contact's name, or the uid as text when
								// no contact matches, such as "42".
								ContactData cvo = ResolverDAO.selectContactByUserId(uid);
								MsgVo mvv = new MsgVo();
								if(cvo != null){
									mvv.setDisplay_name(cvo.getName());
								}else{
									mvv.setDisplay_name(""+uid);
								}
								mvv.setAvatar(UserController.getAvatar());
								mvv.setMsg_time(System.currentTimeMillis()+"");
								mvv.setMsg(str);
								mvv.setIs_me(true);
								mvv.setUser_id(uid);
								mvv.setType(type);
								// Both send paths tag the stored message with mType 17.
								mvv.setmType(17);
								
								loadMsgDao.insertLoadMsgVo(mvv, loadId);
								
								// The launching intent is reused as the result, carrying the JSON
								// list under "content" with result code 3.
								Intent intent = CardChoseActivity.this.getIntent();
								intent.putExtra("content", str);
								setResult(3, intent);
								
								finish();
								
							}
							
							@Override
							public void onFailure(Throwable error, String content) {
							
								super.onFailure(error, content);
								Log.d("onFailure", error.toString());
							}
						});
					}else{
						// isGroup is 0 for type 1 and 1 otherwise; the type 9 branch below treats
						// uid as a group id.
						mclient.sendCertificate(CardChoseActivity.this, uid, isGroup, iid, idl, ivl, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, String content) {
							
								super.onSuccess(statusCode, content);
								Log.d("tag", content);
								List<CertificateVo> mdata = new ArrayList<CertificateVo>();
								for(CertificateVo cvo: cData){
									if(cvo.getCerType() == 1){
										if(cxId.isChecked()){
											mdata.add(cvo);
										}
									}else if(cvo.getCerType() == 2){
										if(cxDl.isChecked()){
											mdata.add(cvo);
										}
									}else if(cvo.getCerType() == 3){
										if(cxVl.isChecked()){
											mdata.add(cvo);
										}
									}
								}
								String str = JSON.toJSONString(mdata);
								Log.d("tag", str);
								
								Intent intent = CardChoseActivity.this.getIntent();
								intent.putExtra("content", str);
								setResult(3, intent);
								
								// finish only schedules the close, so the last-message record
								// below is still written within this callback.
								finish();
								
								
								// For a one-to-one chat, the last message is saved with the
								// contact's avatar, or with an empty avatar when the uid is not a
								// known contact.
								if(type == 1){
									ContactData cvo = ResolverDAO.selectContactByUserId(uid);
									MsgVo mvv = new MsgVo();
									if(cvo != null){
										mvv.setDisplay_name(cvo.getName());
									}else{
										mvv.setDisplay_name(""+uid);
									}
									mvv.setAvatar(UserController.getAvatar());
									mvv.setMsg_time(System.currentTimeMillis()+"");
									mvv.setMsg(str);
									mvv.setIs_me(true);
									mvv.setUser_id(uid);
									mvv.setType(type);
									mvv.setmType(17);
									if(cvo != null){
										ResolverDAO.insertLastMsgVo(cvo.getAvatar(), mvv, true);
							        }else{
							        	ResolverDAO.insertLastMsgVo("", mvv, true);
							        }
								}else if(type == 9){
									GroupVo groupVo = ResolverDAO.selectGroupByGroupId(uid);
									
									GroupMsgVo vo = new GroupMsgVo();
									vo.setAvatar(UserController.getAvatar());
									vo.setDisplay_name(groupVo.getDisplay_name());
									vo.setMsg(str);
									vo.setMsg_time(System.currentTimeMillis()+"");
									vo.setUser_id(UserController.getUid());
									vo.setIs_me(true);
									vo.setType(9);
									vo.setmType(17);
									vo.setGroupId(groupVo.getGroup_id());
									
									ResolverDAO.insertLastMsgVo("", vo, true);
								}

								
							}
							
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Log.d("onFailure", error.toString());
							}
						});
				}
				}else{
					Util.showToast(CardChoseActivity.this, "请先选择要发送的证件");
				}
				
			}
		});
		imageViewUtils = new ImageViewUtils();
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from an editor, so newly added
		// certificates appear and the rows are checked again.
		client.clicences(this, new AsyncHttpResponseHandler() {

	        @Override
	        public void onStart() {
	        	super.onStart();
	        	progressDialog.show();
	        }

	        @Override
			public void onFinish() {
	        	super.onFinish();
	        	progressDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("onSuccess", content);
				
				DataJsonResult<List<CertificateVo>> dataJsonResult = JsonHelper.parseDataJson(content);
		        // Any status other than OK leaves the rows and cData as they were.
		        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
		        	
		        	// The data is turned back into a string and parsed again as CertificateVo
		        	// objects.
		        	String str = dataJsonResult.getData().toString();
		        	cData = JSON.parseArray(str, CertificateVo.class);
		        	
					for(CertificateVo cvo : cData){
						if(cvo.getCerType() == 1){
							cxId.setClickable(true);
							idCard.setVisibility(View.VISIBLE);
							// des is split on ';'. For example, "name;number" fills both the name
							// and the number, a single part fills only the name, and three or more
							// parts leave both unchanged.
							String[] ss =  cvo.getDes().split(";");
							if(ss.length == 1){
								idName.setText(ss[0]);
							}else if(ss.length ==2){
								idName.setText(ss[0]);
								idCard.setText(ss[1]);
							}
							
							imageViewUtils.displayImage(CardChoseActivity.this, cvo.getImgLink(), imgIdCard);
							idName.setVisibility(View.VISIBLE);
							imgIdCard.setVisibility(View.VISIBLE);
							addId.setVisibility(View.GONE);
							cxId.setChecked(true);
							cxId.setVisibility(View.VISIBLE);
						}else if(cvo.getCerType() == 2){
							cxDl.setClickable(true);
							cxDl.setVisibility(View.VISIBLE);
							dlName.setVisibility(View.VISIBLE);
							dlCard.setVisibility(View.VISIBLE);
							imgDriverLicence.setVisibility(View.VISIBLE);
							adddl.setVisibility(View.GONE);
							String[] ss = cvo.getDes().split(";");
							
							if(ss.length ==1){
								dlName.setText(ss[0]);
							}else if(ss.length ==2){
								dlName.setText(ss[0]);
								// A second part equal to the literal text "null" is not shown as
								// the licence number.
								if(!"null".equals(ss[1])){
									dlCard.setText(ss[1]);
								}
							}
							
							cxDl.setChecked(true);
							imageViewUtils.displayImage(CardChoseActivity.this, cvo.getImgLink(), imgDriverLicence);
						}else if(cvo.getCerType() == 3){
							// The vehicle row is shown only when a vehicle is bound and the entry
							// has an image link. With no bound vehicle the whole section is
							// hidden.
							if(VehicleController.getInstance().isBinded()){
								if(cvo.getImgLink() != null){
									cxVl.setClickable(true);
									cxVl.setVisibility(View.VISIBLE);
									vlCard.setVisibility(View.VISIBLE);
									imVl.setVisibility(View.VISIBLE);
									addVl.setVisibility(View.GONE);
									vlCard.setText(cvo.getDes());
									cxVl.setChecked(true);
									imageViewUtils.displayImage(CardChoseActivity.this, cvo.getImgLink(), imVl);
								}
							}else{
								vehicleLicenseLayout.setVisibility(View.GONE);
							}
						}
					}
			   }
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
			
				super.onFailure(error, content);
				Log.d("onFailure", error.toString());
			}
		});	
	}
	/**
	 * Clicks are handled by the anonymous listeners set in initViewId and onCreate; this method
	 * has no body.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
