/*
 * Shows the details of a deposit collection request passed in as a RequestData extra: its load's
 * route and weight, the total fee and the request's status. init fills the fixed parts from the
 * extra. If the request id is positive, init fetches the request from the server and falls back to
 * the extra when the data is empty or the call fails. initDetail then shows one of three states:
 * the paid state, the expired state, or a pay button for a user who is not the sender of a live
 * request. Tapping the background layout, or receiving a DepositRequestsRefreshEvent, closes the
 * screen.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DepositCollectDetailActivity extends EventBusActivity {


	/**
	 * The extra key that actionStart writes and init reads.
	 */
	public static final String EXTRA_DATA = "requestData";
	@InjectView(R.id.layout_payer)
	RelativeLayout layoutPayer;
	@InjectView(R.id.txt_paid_date)
	TextView txtPaidDate;
	@InjectView(R.id.layout_collector)
	RelativeLayout layoutCollector;
	@InjectView(R.id.txt_collected_date)
	TextView txtCollectedDate;
	@InjectView(R.id.txt_total_fee)
	TextView txtTotalFee;
	@InjectView(R.id.txt_desc)
	TextView txtDesc;
	@InjectView(R.id.btn_ok)
	Button btnOk;
	@InjectView(R.id.txt_anno)
	TextView txtAnno;
	@InjectView(R.id.img_status)
	ImageView imgStatus;

	private RequestData requestData;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deposit_collect_detail);
		ButterKnife.inject(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setText("加载中...");
		init();
	}

	private void init() {
		// Shown first. Every path through init ends in initDetail, which dismisses it.
		progressDialog.show();
		requestData = getIntent().getParcelableExtra(EXTRA_DATA);
		if (requestData.getOrder() != null && requestData.getOrder().getLoad() != null) {
			NewLoadData loadData = requestData.getOrder().getLoad();
			// For example, origin A, destination B and weight 12.5 give "A-B/普货12.5吨".
			String desc = String.format("%s-%s/普货%.1f吨",
					loadData.getOriginCityName(), loadData.getDestinationCityName(),
					loadData.getWeight());
			desc = desc.replace(".0", ""); // 若weight == 1.0, 则决定显示 1
			txtDesc.setText(desc);
		} else {
			txtDesc.setVisibility(View.GONE);
		}
		// Shown to two decimals, so a fee of 50 becomes ￥50.00.
		txtTotalFee.setText(String.format("￥%.2f", requestData.getTotalFee()));
		
		// A request id of zero or less has no server record to fetch, so the extra and the device
		// clock are used.
		if (requestData.getRequestId() <= 0)
			initDetail(requestData, System.currentTimeMillis());
		else
			ApiFactory.paymentApi().getRequest(requestData.getRequestId(), new JsonResultHandler<RequestData>() {
				@Override
				public void handleJsonData(JsonDataResult<RequestData> dataResult) {
					RequestData rqData = dataResult.getData(RequestData.class);
					if (rqData != null) {
						// The server's timestamp replaces the device clock for the expiry check.
						initDetail(rqData, dataResult.getTimestamp());
					} else {
						initDetail(requestData, System.currentTimeMillis());
					}
				}

				@Override
				public void handleJsonError(JsonErrorResult errorResult) {
					// On error the extra and the device clock are used instead.
					initDetail(requestData, System.currentTimeMillis());
				}
			});
	}

	/**
	 * timestamp is the time checked against getExpiredTime. Status 2 takes the branch that shows
	 * the payer layout and payment date. Any other status shows the expired state once timestamp
	 * is past the expiry time; otherwise the pay button appears only when the current user is not
	 * the sender. A live request viewed by its sender shows neither.
	 */
	private void initDetail(final RequestData rqData, long timestamp) {
		progressDialog.dismiss();
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		txtCollectedDate.setText(rqData.getCreatedDate() != null ? spf.format(rqData.getCreatedDate()) : "");

		if (rqData.getStatus() != 2) {
			if (timestamp > rqData.getExpiredTime()) {
				// setBackground(Drawable) exists only from API 16, so older devices get the icon
				// without the colored circle.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					imgStatus.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
				}
				imgStatus.setImageResource(R.drawable.ic_sign_attention);
				txtAnno.setText("请求已经失效");
			} else if (rqData.getSenderId() != UserController.getUid()){ 
				btnOk.setVisibility(View.VISIBLE);
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DepositPayActivity.actionStart(DepositCollectDetailActivity.this,
								rqData.getSenderId(),
								rqData.getTotalFee(),
								rqData.getRequestId(),
								rqData.getMsgId(),
								rqData.getOrder());
					}
				});
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				imgStatus.setBackground(getResources().getDrawable(R.drawable.shape_circle_green));
			}
			imgStatus.setImageResource(R.drawable.ic_sign_accept);
			// Falls back to the current time when the trade or its payment date is missing.
			Timestamp paymentDate = new Timestamp(System.currentTimeMillis());
			if (rqData.getTrade() != null && rqData.getTrade().getPaymentDate() != null) {
				paymentDate = rqData.getTrade().getPaymentDate();
			}
			layoutPayer.setVisibility(View.VISIBLE);
			txtAnno.setText("已成功支付");
			txtPaidDate.setText(spf.format(paymentDate));
		}
	}

	@OnClick(R.id.layout)
	public void onClickDismiss(View view) {
		finish();
	}

	public static void actionStart(Context context, RequestData requestData) {
		Intent intent = new Intent(context, DepositCollectDetailActivity.class);
		intent.putExtra(EXTRA_DATA, requestData);
		context.startActivity(intent);
	}

	/**
	 * Any refresh of the request list closes this screen instead of leaving it showing older data.
	 */
	public void onEventMainThread(DepositRequestsRefreshEvent event) {
		finish();
	}
}
