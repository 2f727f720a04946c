/*
 * Shows one deposit detention request, received as a Parcelable extra. init fills the screen from
 * the extra and, when the request id is positive, asks the payment API for a fresh copy.
 * initDetail then picks one of three states: agreed, expired, or open with an agree button for
 * users other than the sender. doAgree reads the payment account and opens a PIN entry dialog in
 * the matching mode. The screen closes when the R.id.layout view is tapped or a
 * DepositRequestsRefreshEvent arrives.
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
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.common.AgreeDetainPinEntry;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;

import com.alibaba.fastjson.TypeReference;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DepositDetainDetailActivity extends EventBusActivity {
    /**
     * Key shared by actionStart, which writes the extra, and init, which reads it back.
     */
    public static final String EXTRA_DATA = "requestData";
    @InjectView(R.id.txt_total_fee)
    TextView txtTotalFee;
    @InjectView(R.id.txt_desc)
    TextView txtDesc;
    @InjectView(R.id.txt_reason)
    TextView txtReason;
    @InjectView(R.id.btn_ok)
    Button btnOk;
    @InjectView(R.id.txt_anno)
    TextView txtAnno;
    @InjectView(R.id.layout_agree_date)
    RelativeLayout layoutAgreeDate;
    @InjectView(R.id.txt_agree_date)
    TextView txtAgreeDate;
    @InjectView(R.id.txt_apply_date)
    TextView txtApplyDate;
    @InjectView(R.id.img_status)
    ImageView imgStatus;
    private ProgressDialog progressDialog;
    /**
     * Set from the extra in init. doAgree later uses this copy, not the one fetched from the API.
     */
    private RequestData requestData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise the
        // call fails at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_detain_detail);
        ButterKnife.inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setText("加载中...");
        init();
    }

    private void init() {
        // Every path below ends in initDetail, which dismisses this dialog: server data, empty
        // data, API error, or no request id.
        progressDialog.show();
        // The extra must be present, since it is dereferenced on the next line without a null
        // check.
        requestData = getIntent().getParcelableExtra(EXTRA_DATA);
        if (requestData.getOrder() == null || requestData.getOrder().getLoad() == null) {
            txtDesc.setVisibility(View.GONE);
        } else {
            NewLoadData load = requestData.getOrder().getLoad();
            String s = String.format("%s-%s/普货%.1f吨", load.getOriginCityName(), load.getDestinationCityName(), load.getWeight());
            // Example: origin X, destination Y, weight 10.0 gives "X-Y/普货10.0吨", and the replace
            // turns it into "X-Y/普货10吨". A weight of 12.5 is left as is.
            txtDesc.setText(s.replace(".0", ""));
        }
        // Two decimals after the currency sign: 1234.5 is shown as ￥1234.50.
        txtTotalFee.setText(String.format("￥%.2f", requestData.getTotalFee()));
        txtReason.setText(requestData.getRequestMsg());
        if (requestData.getRequestId() > 0) {
            ApiFactory.paymentApi().getRequest(requestData.getRequestId(), new JsonResultHandler<RequestData>() {
                @Override
                public void handleJsonData(JsonDataResult<RequestData> dataResult) {
                    // The server copy and the server timestamp are preferred. That way the expiry
                    // check in initDetail uses server time when it is available.
                    RequestData rqData = dataResult.getData(RequestData.class);
                    if (rqData != null) {
                        initDetail(rqData, dataResult.getTimestamp());
                    } else
                        initDetail(requestData, System.currentTimeMillis());
                }

                @Override
                public void handleJsonError(JsonErrorResult errorResult) {
                    // On error the extra and the device clock are used instead.
                    initDetail(requestData, System.currentTimeMillis());
                }
            });
        } else {
            initDetail(requestData, System.currentTimeMillis());
        }
    }

    private void initDetail(RequestData rqData, long timestamp) {
        progressDialog.dismiss();
        // Both the apply date and the agreed date use this pattern. A missing creation date is
        // shown as empty text.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        txtApplyDate.setText(rqData.getCreatedDate() != null ? spf.format(rqData.getCreatedDate()) : "");
        // status 2: detention already agreed
        if (rqData.getStatus() == 2) {
            // setBackground exists only from API 16. On older devices only the icon changes.
            if (Build.VERSION.SDK_INT >= 16) {
                imgStatus.setBackground(getResources().getDrawable(R.drawable.shape_circle_green));
            }
            imgStatus.setImageResource(R.drawable.ic_sign_accept);
            // The agreed date defaults to the current time and is replaced by the trade's detained
            // date when a trade is attached.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            if (rqData.getTrade() != null && rqData.getStatus() == 2) {
                now = rqData.getTrade().getDetainedDate();
            }
            layoutAgreeDate.setVisibility(View.VISIBLE);
            txtAnno.setText("已同意扣留");
            txtAgreeDate.setText(spf.format(now));
        } else if (timestamp > rqData.getExpiredTime()) {
            if (Build.VERSION.SDK_INT >= 16) {
                imgStatus.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            }
            imgStatus.setImageResource(R.drawable.ic_sign_attention);
            txtAnno.setText("请求已经失效");
        } else if (rqData.getSenderId() != UserController.getUid()) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAgree();
                }
            });
        }

    }

    private void doAgree() {
        // The entry is built from the field requestData, so the PIN flow works on the extra passed
        // in.
        final AgreeDetainPinEntry agreeDetainPinEntry = new AgreeDetainPinEntry(this,requestData);
        ApiFactory.paymentApi().account(new JsonResultHandler<PaymentAccountData>() {
            @Override
            public void handleJsonData(JsonDataResult<PaymentAccountData> dataResult) {

                PaymentAccountData paymentAccountData = dataResult.getData(new TypeReference<PaymentAccountData>() {});
                // If the account data is empty, nothing is shown and the tap has no visible
                // effect.
                if (paymentAccountData == null) {
                    return;
                }
                // pin mode 2 checks the existing payment password, 1 sets a new one
                if (paymentAccountData.isPaidPwdEnabled()) {
                    agreeDetainPinEntry.getDelegate().setPinMode(2);
                    agreeDetainPinEntry.getDelegate().getPinEntryDialogController().reset();
                    agreeDetainPinEntry.getPinEntryDialog().show();
                } else {
                    agreeDetainPinEntry.getDelegate().setPinMode(1);
                    agreeDetainPinEntry.getDelegate().getPinEntryDialogController().reset();
                    agreeDetainPinEntry.getPinEntryDialog().show();
                }
            }
        });

    }

    @OnClick(R.id.layout)
    public void onClickDismiss(View view) {
        finish();
    }

    /**
     * Any DepositRequestsRefreshEvent closes this screen, whichever screen posted it.
     */
    public void onEventMainThread(DepositRequestsRefreshEvent event) {
        // 记得关闭
        finish();
    }

    /**
     * RequestData goes in as a Parcelable extra under EXTRA_DATA, which init reads with
     * getParcelableExtra.
     */
    public static void actionStart(Context context, RequestData requestData) {
        Intent intent = new Intent(context, DepositDetainDetailActivity.class);
        intent.putExtra(EXTRA_DATA, requestData);
        context.startActivity(intent);

    }
}
