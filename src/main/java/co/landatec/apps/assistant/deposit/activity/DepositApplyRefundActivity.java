/*
 * Lets the user ask for a deposit refund on a trade. onCreate reads the trade from the intent,
 * fills the refund field with its total fee, starts a location request and shows the current time.
 * Tapping the picture takes a photo; its path comes back through onActivityResult and is encoded
 * into pic. Tapping apply checks the amount and the photo, then sends the request with whatever
 * location has arrived by then. The server reply goes to the main-thread handler, which posts a
 * refresh event, stores a local message for the collector, opens a chat with them and closes the
 * screen.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.event.ui.DepositTabProcessRefreshEvent;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.util.Date;

public class DepositApplyRefundActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.common_header_bar)
	CommonHeaderBar commonHeaderBar;
	@InjectView(R.id.pic)
	ImageView vPic;
	@InjectView(R.id.txt_address)
	TextView vAddress;
	@InjectView(R.id.edit_refund_fee)
	EditText vRefundFee;
	@InjectView(R.id.apply_btn)
	Button vApply;
	@InjectView(R.id.txt_time)
	TextView now;
	/**
	 * The only message code the handler acts on. The applyRefund callback sends it once the server
	 * reply has arrived.
	 */
	private static final int APPLY_REFUND_OK = 0;
	private TradeData tradeData = new TradeData();
	private ContactData collector = new ContactData();
	private InstantLocator locator;
	private String address;
	private double latitude, longitude;
	private String province, city;
	private ImageViewUtils imageViewUtils = new ImageViewUtils();
	private ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
	private String picPath;
	private String pic;
	private int requestId;
	private String tradeNo;
	private double refundFee;
	/**
	 * Refund replies are routed through this handler so that the toast, event post, local store
	 * and navigation run on the thread that created it. storeRequest reads requestId and
	 * refundFee, which are set before the message is sent, and finish runs last.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case APPLY_REFUND_OK:
					Util.showToast(DepositApplyRefundActivity.this, "申请退款提交成功");
					EventBus.getDefault().post(new DepositTabProcessRefreshEvent());
					storeRequest();
					// Opens the chat with the collector whose local message storeRequest has just
					// inserted.
					ChatActivity.actionStart(DepositApplyRefundActivity.this, collector.getUid(), collector.getName(), 1);
					finish();
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_apply_refund);
		// Touching anywhere in the content area hides the soft keyboard.
		inputMethodTouchListener();
		// The views must be injected before the header and the refund field are used below.
		ButterKnife.inject(this);
		setCommonHeaderBarStyle();

		// Every later use of tradeData reads the "tradeData" extra. Only actionStart(Context,
		// TradeData) supplies it; without it the default empty TradeData is kept.
		TradeData extraTrade = (TradeData)getIntent().getParcelableExtra("tradeData");
		if (extraTrade != null) {
			tradeData = extraTrade;
			collector = tradeData.getCollector();
		}

		// The hint and the starting text both hold the full total fee, so submitting without
		// editing asks for the whole amount. For example, a total fee of 500.0 shows 500.0.
		vRefundFee.setHint("不能高于￥" + tradeData.getTotalFee() + "元");
		vRefundFee.setText(tradeData.getTotalFee() + "");
		vPic.setOnClickListener(this);
		vApply.setOnClickListener(this);

		// The listener fills the address and coordinates asynchronously. If no location has
		// arrived by the time applyRefund runs, it sends a null address, province and city and 0
		// coordinates.
		locator = new InstantLocator(this);
		locator.bindService(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				setAddress(bdLocation);
			}
		});
		locator.requestLocation();
		// Shows when the screen was opened, not when the request is submitted.
		now.setText(DateUtils.getDateString(new Timestamp(new Date().getTime())));
	}

	public void setCommonHeaderBarStyle() {
		commonHeaderBar.setHeaderTitle(R.string.deposit_pay_apply_refund_01);
		commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
		commonHeaderBar.setHeaderLeftMarin();
		commonHeaderBar.setOnPrevClickListener(this);
		commonHeaderBar.hideActionBtn();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location service bound in onCreate.
		locator.unbindService();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prev_btn:
				finish();
				break;
			case R.id.pic:
				// The result comes back in onActivityResult, which reads the path from
				// ImageDialogUtils.pictureUrl.
				ImageDialogUtils.takePhoto(this);
				break;
			case R.id.apply_btn:
				applyRefund();
				break;
		}
	}

	/**
	 * Starts the screen without a trade extra, so tradeData stays empty and collector stays the
	 * default ContactData.
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent(context, DepositApplyRefundActivity.class);
		context.startActivity(i);
	}

	public static void actionStart(Context context, TradeData tradeData) {
		Intent i = new Intent(context, DepositApplyRefundActivity.class);
		i.putExtra("tradeData", tradeData);
		context.startActivity(i);
	}

	/**
	 * The checks run in order: an amount above the total fee, then a missing photo or empty
	 * amount, and only then is the request sent. With a total fee of 300, input 350 gives the
	 * too-much toast, and input 200 with no photo gives the photo/amount toast.
	 */
	private void applyRefund() {
		// Non-empty text that fails to parse stops here. Empty text is caught by the second check
		// below.
		double refundFee = 0.0;
		try {
			refundFee = Double.parseDouble(vRefundFee.getText().toString());
		} catch (Exception e) {
			if (!TextUtils.isEmpty(vRefundFee.getText().toString())) {
				Util.showToast(this, "请输入正确的金额");
				return;
			}
		}
		if (refundFee > tradeData.getTotalFee()) {
			Util.showToast(this, "金额不能大于保证金");
		} else if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(vRefundFee.getText().toString())) {
			Util.showToast(this, "照片/退保金额");
		} else {
			// Kept in fields so that storeRequest can use them after the asynchronous reply
			// arrives.
			this.tradeNo = tradeData.getTradeNo();
			this.refundFee = refundFee;
			ApiFactory.paymentApi().applyRefund(tradeNo, pic, address, province, city, longitude, latitude, this.refundFee, new JsonResultHandler() {
				@Override
				public void handleJsonData(JsonDataResult dataResult) {
					// The reply's data string is the new request id. When it is empty, requestId
					// keeps its previous value, which is 0 on first use.
					String id = dataResult.getDataString();
					if (!TextUtils.isEmpty(id))
						requestId = Integer.parseInt(id);
					handler.sendEmptyMessage(APPLY_REFUND_OK);
				}
			});
		}
	}

	private void setAddress(BDLocation bdLocation) {
		// The label shows a fixed failure text when the address is empty, but the raw address is
		// still stored and later sent as it is.
		vAddress.setText(TextUtils.isEmpty(bdLocation.getAddrStr()) ? "定位失败" : bdLocation.getAddrStr());
		address = bdLocation.getAddrStr();
		latitude = bdLocation.getLatitude();
		longitude = bdLocation.getLongitude();
		province = bdLocation.getProvince();
		city = bdLocation.getCity();
	}

	private void setPic() {
		// pic holds the encoded image sent to the server, while picPath is the file path that
		// storeRequest saves locally.
		imageViewUtils.displayImage(this, picPath, vPic);
		pic = ImageUtils.getImageEncoded(picPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is handled, but only request code 1 with RESULT_OK changes
		// picPath. If a photo was taken earlier, setPic runs again with the old path even when
		// this result brought nothing new.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case 1:
					if (resultCode == Activity.RESULT_OK)
						if (ImageDialogUtils.pictureUrl != null)
							picPath = ImageDialogUtils.pictureUrl.getPath();
					break;
			}
			if (!TextUtils.isEmpty(picPath))
				setPic();
		}
	}

	/**
	 * Builds a local record of the refund request just sent and inserts it, serialized to JSON, as
	 * the latest message with the collector. The sender is the current user and the receiver is
	 * the collector. The fee is the amount that was sent, and the photo is kept as its file path.
	 */
	private void storeRequest() {
		RequestData requestData = new RequestData();

		requestData.setRequestId(requestId);
		requestData.setSenderId(UserController.getUid());
		requestData.setReceiverId(collector.getUid());
		requestData.setOrder(tradeData.getOrder());
		requestData.setTrade(tradeData);
		requestData.setTotalFee(refundFee);
		requestData.setAddress(address);
		requestData.setPic(picPath);
		requestData.setRequestType(1);
		requestData.setSenderVehicle(VehicleController.getInstance().getVehicleData());
		requestData.setCreatedDate(new Timestamp(System.currentTimeMillis()));
		requestData.setExpiredTime(DateUtils.addDay(new Date(), 1).getTime());      // 1天过期


		MsgVo msgvo = ContentResolverDAO.getLocalMsgVoSample(collector, JSON.toJSONString(requestData), 1103);
		contentResolverDAO.insertLastMsgVo(collector.getAvatar(), msgvo, true);
	}

	private void inputMethodTouchListener() {
		// Returns false so that the touch still reaches the content view's own handling after the
		// keyboard is hidden.
		getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
	}

}
