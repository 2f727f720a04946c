/*
 * Shows one freight load fetched by id and lets the user apply for it, message or call its
 * contact, open the deposit screen or forward it. The id comes from the launching Intent. loadInfo
 * fetches the load and stores it together with its nested contact and apply record, and initDetail
 * fills the views from those three objects. The apply status decides which action buttons are
 * visible. A successful apply triggers a fresh fetch and posts EventBus events, while known apply
 * errors each open a matching dialog.
 */
package co.landatec.apps.assistant.load.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.JsonResultProgressHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.chat.activity.ForwardingActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.deposit.activity.DepositPayActivity;
import co.landatec.apps.assistant.load.event.LoadApplyEvent;
import co.landatec.apps.assistant.load.event.ui.LoadApplySuccessRefreshEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

public class LoadDetailActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;

    @InjectView(R.id.txt_origin)
    TextView origin;

    @InjectView(R.id.txt_dest)
    TextView dest;

    @InjectView(R.id.txt_time_ago)
    TextView ago;

    @InjectView(R.id.txt_applied_status)
    TextView appliedStatus;

    @InjectView(R.id.avatar)
    ImageView avatar;

    @InjectView(R.id.txt_name)
    TextView name;

    @InjectView(R.id.txt_vehicle_length)
    TextView vehicleLength;

    @InjectView(R.id.txt_vehicle_type)
    TextView vehicleType;

    @InjectView(R.id.txt_load_weight)
    TextView loadWeight;

    @InjectView(R.id.txt_load_volume)
    TextView loadVolume;

    @InjectView(R.id.btn_send_msg)
    Button sendMsg;

    @InjectView(R.id.btn_phone_call)
    Button phoneCall;

    @InjectView(R.id.btn_share)
    ImageButton share;

    @InjectView(R.id.btn_apply)
    Button apply;

    @InjectView(R.id.distance)
    TextView distance;


    @InjectView(R.id.txt_verified)
    TextView verified;

    @InjectView(R.id.txt_load_desc)
    TextView loadDesc;

    /**
     * The three data fields start as empty placeholders so onClick has objects to read before the
     * first response replaces them in loadInfo.
     */
    private ImageViewUtils mImageViewUtils= new ImageViewUtils();
    private NewLoadData newLoadData = new NewLoadData();
    private ContactData contactData = new ContactData();
    private ApplyData applyData = new ApplyData();

    /**
     * Id of the shown load, read once in onCreate. It is 0 when the Intent carries no extra.
     */
    private int loadId;

    /**
     * Both codes are 0, so the back button's setResult(0) reports RESULT_CODE to a caller that
     * started this screen with actionStartForResult.
     */
    public final static int  REQUEST_CODE = 0;
    public final static int  RESULT_CODE = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_detail);
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        sendMsg.setOnClickListener(this);
        phoneCall.setOnClickListener(this);
        share.setOnClickListener(this);
        apply.setOnClickListener(this);

        // Must be set before loadInfo runs, because the request is built from it.
        loadId=getIntent().getIntExtra("loadId",0);

        loadInfo();


    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so a first start issues two fetches. On return
        // from the chat, deposit or forwarding screens, this call reloads the apply status.
        super.onResume();
        loadInfo();
    }

    public void setCommonHeaderBarStyle(){
        commonHeaderBar.setHeaderTitle(R.string.load_detail_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_green));
        commonHeaderBar.setHeaderLeftMarin();
        // The back and more buttons share this activity's onClick, which tells them apart by view
        // id.
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
        commonHeaderBar.moreEnable(); //转发功能
        commonHeaderBar.setMoreBtnBackGround(R.drawable.akg);
        commonHeaderBar.moreBtn.setOnClickListener(this);


    }

    public static void actionStart(Context context,int loadId) {
        Intent intent = new Intent(context, LoadDetailActivity.class);
        intent.putExtra("loadId",loadId);
         context.startActivity(intent);
    }
    /**
     * The context must be an Activity because the result is delivered back to it. Any other
     * Context fails the cast.
     */
    public static void actionStartForResult(Context context,int loadId,int requestCode) {
        Intent intent = new Intent(context, LoadDetailActivity.class);
        intent.putExtra("loadId",loadId);
        ((android.app.Activity)context).startActivityForResult(intent,requestCode);
    }
    /**
     * Called only from loadInfo's success callback, after newLoadData, contactData and applyData
     * have been replaced by the server's copies.
     */
    public void initDetail(){
        // Falls back to the bundled round default avatar when the contact has no avatar URL.
        if(!TextUtils.isEmpty(contactData.getAvatar())) {
            mImageViewUtils.displayCircleImage(this, contactData.getAvatar(), avatar);
        }else{
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.user_default_avatar_circle));
        }

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 0 gets a toast saying the load must be applied for first. A tap
                // under any other status does nothing.
                if(applyData.getLoadStatus()==0){
                    Util.showToast(LoadDetailActivity.this,"亲～，你还未抢单无法查看其信息.");
                }
            }
        });

        // A dispatcherVerified value of 1 shows the verified badge, and any other value hides it.
        if(contactData.getDispatcherVerified()==1){
            verified.setVisibility(View.VISIBLE);
        }else{
            verified.setVisibility(View.GONE);
        }
        name.setText(contactData.getName());
        // The length field can hold several comma-separated values, and only the first is shown.
        // For example, "4.2,6.8" displays 4.2. Float.parseFloat throws if that first part is not a
        // number.
        String[] lens = newLoadData.getVehicleLength().split(",");
        origin.setText(newLoadData.getOrigin());
        dest.setText(newLoadData.getDestination());
        vehicleLength.setText(LoadUtils.getVehicleLength(Float.parseFloat(lens[0])));
        // A type of -1 hides the label. Any other value is turned into text by LoadUtils.
        if(newLoadData.getVehicleType()!=-1){
            String vehicleTypeStr = LoadUtils.getVehicleType(newLoadData.getVehicleType());
            vehicleType.setText(vehicleTypeStr);
            vehicleType.setVisibility(View.VISIBLE);
        }else{
            vehicleType.setVisibility(View.GONE);
        }
        loadWeight.setText(LoadUtils.getVehicleWeight((float) newLoadData.getWeight()));
        // A volume of 0 hides the label. The unit text is still appended to whatever number
        // getVolume returns.
        if(newLoadData.getVolume()==0){
            loadVolume.setVisibility(View.GONE);
        }
        loadVolume.setText(newLoadData.getVolume() +"立方");
        ago.setText(DateUtils.getTimeAgo(newLoadData.getCreatedTime())+" 发布");
        distance.setText("约"+newLoadData.getDistance()+"公里");
        // Statuses 0 and 1 show only the apply button. Statuses 2, 3 and 4 differ only in their
        // status text, and each shows the message and call buttons instead. Share is hidden in
        // every listed case. Any other value leaves the buttons and status text as the layout or
        // the previous refresh set them.
        switch (applyData.getLoadStatus()){
            case 0:
            case 1:
                appliedStatus.setText(getString(R.string.load_detail_02));
                apply.setVisibility(View.VISIBLE);
                sendMsg.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                phoneCall.setVisibility(View.GONE);;
                break;
            case 2:
                appliedStatus.setText(getString(R.string.load_detail_03));
                apply.setVisibility(View.GONE);
                sendMsg.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                phoneCall.setVisibility(View.VISIBLE);
                break;
            case 3:
                appliedStatus.setText(getString(R.string.load_detail_04));
                apply.setVisibility(View.GONE);
                sendMsg.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                phoneCall.setVisibility(View.VISIBLE);
                break;
            case 4:
                appliedStatus.setText(getString(R.string.load_detail_05));
                apply.setVisibility(View.GONE);
                sendMsg.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                phoneCall.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

        // Without a description, the view keeps its earlier text. Otherwise it gets the remark
        // prefix.
        if(!TextUtils.isEmpty(newLoadData.getLoadDesc())) {
            loadDesc.setText("备注:" + newLoadData.getLoadDesc());
        }
    }



    @Override
    public void onClick(View v) {
        // Ids not listed in this switch are ignored.
        switch (v.getId()){
            case R.id.prev_btn:
                setResult(0);
                finish();
                break;
            case R.id.btn_phone_call:
                // ACTION_VIEW on a tel: URI opens the dialer with the contact's number rather than
                // placing the call directly.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("tel: "+contactData.getPhone())));
                break;
            case R.id.btn_send_msg:
                ChatActivity.actionStart(this, contactData.getUid(), contactData.getName(), 1);
                break;
            case R.id.btn_apply:
                // This local shadows the apply button field inside this case. It carries only the
                // current user's id and the load id for the request.
                ApplyData apply = new ApplyData();
                apply.setCreatedUserId(UserController.getUid());
                apply.setLoadId(loadId);
                vieLoad(apply, newLoadData.getContact());

                break;
            case R.id.btn_share:
                // The share button opens the deposit payment screen for this load.
                DepositPayActivity.actionStart(this, loadId);
                break;
            case R.id.more_btn:
                // The whole load is serialized to JSON with fastjson and passed to the forwarding
                // screen.
                ForwardingActivity.actionStart(this,62, JSON.toJSONString(newLoadData),true);
                break;
        }
    }
    /**
     * Sends the apply request. The contact is captured as final so the success callback can put it
     * in the event.
     */
    private void vieLoad(ApplyData applyData, final ContactData contact){
        ApiFactory.loadsApi().vieLoad(applyData, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // Fetches the load again so initDetail redraws with the new apply status.
                loadInfo();
                // LoadApplyEvent carries the contact and the load currently held by this screen.
                // The refresh event carries no data.
                EventBus.getDefault().post(new LoadApplyEvent(contact,newLoadData));
                EventBus.getDefault().post(new LoadApplySuccessRefreshEvent());
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                 // Each of four error codes opens its own dialog. Any other code shows nothing.
                 if (errorResult.getErrorCode()== ErrorCode.LOAD_IS_CLOSED.getCode()){
                     AlertDialogUtils.LoadRemoveDialog(LoadDetailActivity.this).show();
                 }else if(errorResult.getErrorCode()== ErrorCode.NO_BIND_VEHICLE.getCode()){
                     AlertDialogUtils.bindVehicleDialog(LoadDetailActivity.this).show();
                 }else if(errorResult.getErrorCode()== ErrorCode.PROCESSING_VERIFY.getCode()){
                     AlertDialogUtils.VerifyWaitDialog(LoadDetailActivity.this).show();
                 }else if(errorResult.getErrorCode()== ErrorCode.NO_VERIFY.getCode()){
                    AlertDialogUtils.VerifyDialog(LoadDetailActivity.this, R.string.verify_vie_message);

                 }
            }
        });
    }

    private void loadInfo(){
        // Only the success path is overridden here, so a failed fetch gets whatever
        // JsonResultProgressHandler does by default.
        ApiFactory.loadsApi().loadInfo(loadId,new JsonResultProgressHandler<NewLoadData>(this, R.string.progress_message_01){
            @Override
            public void handleJsonData(JsonDataResult<NewLoadData> dataResult) {
                newLoadData= dataResult.getData(new TypeReference<NewLoadData>() {
                });
                // The contact and apply record come nested in the load response. initDetail reads
                // all three fields, so they must be assigned before it runs.
                contactData = newLoadData.getContact();
                applyData = newLoadData.getApply();
                initDetail();
            }
        });
    }

}
