/*
 * Shows one deposit refund request passed in as a Parcelable extra and lets a user other than its
 * sender agree to it while it is unexpired. onCreate inflates and binds the layout, and init fills
 * the parts that come from the extra. For a positive request id, init refetches the request from
 * the payment API, and the chosen copy goes to initDetail together with the time to compare
 * against the expiry. initDetail dismisses the progress dialog and picks the expired, open or
 * agreed display. doAgree fetches the payment account and opens a PIN dialog, and a
 * DepositRequestsRefreshEvent closes the screen.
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
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.common.AgreeRefundPinEntry;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DepositRefundDetailActivity extends EventBusActivity {

    /**
     * Key under which actionStart stores the RequestData and init reads it back, so both sides
     * must use this constant.
     */
    public static final String EXTRA_DATA = "requestData";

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
    @InjectView(R.id.img_pic)
    ImageView imgPic;
    @InjectView(R.id.txt_address)
    TextView txtAddress;
    @InjectView(R.id.txt_plate_number)
    TextView txtPlateNumber;
    @InjectView(R.id.txt_date)
    TextView txtDate;
    @InjectView(R.id.img_status)
    ImageView imgStatus;
    @InjectView(R.id.txt_total_fee)
    TextView txtTotalFee;
    @InjectView(R.id.txt_desc)
    TextView txtDesc;

    /**
     * Copy taken from the intent in init. It stays the fallback for initDetail and is what doAgree
     * hands to the PIN entry, even when the server returned a fresher copy.
     */
    private RequestData requestData;

    /**
     * Shown at the start of init and dismissed only in initDetail, so every path through init has
     * to reach initDetail or the dialog stays up.
     */
    private ProgressDialog progressDialog;

    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();
    /**
     * Formats the apply, created and agree dates as year-month-day and 24-hour time to the second.
     */
    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_refund_detail);
        // The injected fields are usable only after this call, and init needs them, so init runs
        // last.
        ButterKnife.inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setText("加载中...");

        init();
    }

    private void init() {
        progressDialog.show();
        // The activity has to be started with this extra, as actionStart does, because init
        // dereferences it without a check.
        requestData = getIntent().getParcelableExtra(EXTRA_DATA);

        if (requestData.getOrder() != null && requestData.getOrder().getLoad() != null) {
            NewLoadData load = requestData.getOrder().getLoad();
            // Example: cities A and B with weight 12.0 give "A-B/普货12.0吨", and the replace turns
            // that into "A-B/普货12吨". A weight of 12.5 keeps its decimal.
            String desc = String.format("%s-%s/普货%.1f吨", load.getOriginCityName(), load.getDestinationCityName(), load.getWeight());
            txtDesc.setText(desc.replace(".0", ""));
        } else {
            txtDesc.setVisibility(View.GONE);
        }

        // Two decimals after a yuan sign, so a fee of 150 shows as "￥150.00".
        txtTotalFee.setText(String.format("￥%.2f", requestData.getTotalFee()));

        if (requestData.getSenderVehicle() != null) {
            txtPlateNumber.setText(requestData.getSenderVehicle().getPlateNumber());
        } else {
            // With no sender vehicle, the plate line falls back to the description of the locally
            // stored contact for the sender's user id.
            ContactData contact = resolverDAO.selectContactByUserId(requestData.getSenderId());

            txtPlateNumber.setText(contact.getDes());
        }
        txtAddress.setText(requestData.getAddress());

        imageViewUtils.displayImage(this, requestData.getPic(), imgPic);

        // Tapping the thumbnail hands the same picture and image loader to
        // ImageDialogUtils.showAvatar.
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialogUtils.showAvatar(DepositRefundDetailActivity.this,
                                            requestData.getPic(),
                                            imageViewUtils);
            }
        });

        // Only positive ids are refetched. A zero or negative id uses the extra as it is, with the
        // device clock.
        if (requestData.getRequestId() > 0) {
            ApiFactory.paymentApi().getRequest(requestData.getRequestId(), new JsonResultHandler<RequestData>() {
                @Override
                public void handleJsonData(JsonDataResult<RequestData> dataResult) {
                    RequestData rqData = dataResult.getData(RequestData.class);
                    if (rqData != null) {
                        // The response timestamp is preferred, so the expiry check follows the
                        // server's time. A response without data falls back to the extra and the
                        // local clock.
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
        } else {
            initDetail(requestData, System.currentTimeMillis());
        }
    }

    /**
     * timestamp is compared with getExpiredTime, so the two must share units. init passes either
     * System.currentTimeMillis() or the response timestamp.
     */
    private void initDetail(RequestData rqData, long timestamp) {
        progressDialog.dismiss();
        // A missing created date leaves the apply date blank, while txtDate below falls back to
        // the current time.
        txtApplyDate.setText(rqData.getCreatedDate() != null ? spf.format(rqData.getCreatedDate()) : "");

        if (rqData.getCreatedDate() != null) {
            txtDate.setText(spf.format(rqData.getCreatedDate()));
        } else {
            txtDate.setText(spf.format(new Timestamp(System.currentTimeMillis())));
        }

        // status 2: refund already agreed
        if (rqData.getStatus() != 2) {
            //失效
            if (timestamp > rqData.getExpiredTime()) {
                // This branch runs when timestamp is past the expiry, for example 1000 against
                // 900; equal values count as still open. setBackground exists only from API 16, so
                // older devices get only the attention icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imgStatus.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                }
                imgStatus.setImageResource(R.drawable.ic_sign_attention);
                txtAnno.setText("请求已经失效");
            } else {
                // The sender never gets the agree button. For any other user it is made visible
                // and tied to doAgree.
                if (rqData.getSenderId() != UserController.getUid()) {
                    btnOk.setVisibility(View.VISIBLE);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doAgree();
                        }
                    });
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imgStatus.setBackground(getResources().getDrawable(R.drawable.shape_circle_green));
            }
            imgStatus.setImageResource(R.drawable.ic_sign_accept);

            // The agree time defaults to now and is replaced by the trade's refund date when a
            // trade is present.
            Timestamp now = new Timestamp(System.currentTimeMillis());

            if (rqData.getTrade() != null && rqData.getStatus() == 2) {
                now = rqData.getTrade().getRefundDate();
            }


            layoutAgreeDate.setVisibility(View.VISIBLE);
            txtAnno.setText("已同意退还");
            txtAgreeDate.setText(spf.format(now));
        }
    }

    /**
     * Bound to the R.id.layout view through the injector, so tapping it closes the screen.
     */
    @OnClick(R.id.layout)
    public void onClickDismiss(View view) {
        finish();
    }

    /**
     * Starts the detail screen with requestData stored under EXTRA_DATA, where init reads it back.
     */
    public static void actionStart(Context context, RequestData requestData) {
        Intent intent = new Intent(context, DepositRefundDetailActivity.class);
        intent.putExtra(EXTRA_DATA, requestData);
        context.startActivity(intent);
    }

    //同意
    private void doAgree() {
        // Created before the account request so the callback can set it up. It carries the extra's
        // copy of the request.
        final AgreeRefundPinEntry agreeRefundPinEntry = new AgreeRefundPinEntry(this, requestData);
        ApiFactory.paymentApi().account(new JsonResultHandler<PaymentAccountData>() {
            @Override
            public void handleJsonData(final JsonDataResult<PaymentAccountData> dataResult) {
                // When the account data is null, the callback returns without opening any dialog.
                PaymentAccountData paymentAccountData = dataResult.getData(new TypeReference<PaymentAccountData>() {
                });
                if (paymentAccountData == null) {
                    return;
                }
                // pin mode 2 when a payment password exists, otherwise 1
                if (paymentAccountData.isPaidPwdEnabled()) {
                    // Both branches reset the dialog controller before showing the dialog, and
                    // they differ only in the mode set.
                    agreeRefundPinEntry.getDelegate().setPinMode(2);
                    agreeRefundPinEntry.getDelegate().getPinEntryDialogController().reset();
                    agreeRefundPinEntry.getPinEntryDialog().show();
                } else {
                    agreeRefundPinEntry.getDelegate().setPinMode(1);
                    agreeRefundPinEntry.getDelegate().getPinEntryDialogController().reset();
                    agreeRefundPinEntry.getPinEntryDialog().show();
                }
            }
        });
    }

    /**
     * Following EventBus naming, this method is delivered on the main thread, and any
     * DepositRequestsRefreshEvent closes this screen.
     */
    public void onEventMainThread(DepositRequestsRefreshEvent event) {
        finish();
    }

}
