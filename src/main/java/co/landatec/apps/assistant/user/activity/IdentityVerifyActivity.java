/*
 * Shows the user's identity verification screen. It reads the stored verification state and role
 * when created, shows the pictures that role needs, and lets the user open an upload screen for
 * each picture or an enlarged view of it. The header's action button checks that the required
 * pictures exist, then sends a verification request. On a data result the request posts
 * VerifyAppliedEvent through EventBus, which this same activity receives to switch to the pending
 * panel. Picture events refresh the matching ImageView, and a reply event picks the success or
 * failed panel from the stored state and redraws the rows through initIdentity.
 */
package co.landatec.apps.assistant.user.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.ProfileController;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.AvatarUpdatedEvent;
import co.landatec.apps.assistant.user.event.BusinessLicensePicSetEvent;
import co.landatec.apps.assistant.user.event.DrivingLicencePicSetEvent;
import co.landatec.apps.assistant.user.event.IdCardSetPicEvent;
import co.landatec.apps.assistant.user.event.VehicleLicencePicSetEvent;
import co.landatec.apps.assistant.user.event.VehiclePicSetEvent;
import co.landatec.apps.assistant.user.event.VerifyAppliedEvent;
import co.landatec.apps.assistant.user.event.VerifyReplyEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import de.greenrobot.event.EventBus;

/**
 * The onEventMainThread methods follow greenrobot EventBus naming for main-thread delivery. The
 * activity is its own click listener for header buttons, rows and images, and onClick tells them
 * apart by view id.
 */
public class IdentityVerifyActivity extends EventBusActivity implements View.OnClickListener {


    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.avatar_layout)
    RelativeLayout avatarLayout;
    @InjectView(R.id.id_card_layout)
    RelativeLayout idCardLayout;
    @InjectView(R.id.driver_license_layout)
    RelativeLayout driverLicenseLayout;
    @InjectView(R.id.vehicle_license_layout)
    RelativeLayout vehicleLicenseLayout;
    @InjectView(R.id.vehicle_pic_layout)
    RelativeLayout vehiclePicLayout;
    @InjectView(R.id.business_lic_layout)
    RelativeLayout businessLicLayout;
    @InjectView(R.id.img_avatar)
    ImageView avatar;
    @InjectView(R.id.img_id_card)
    ImageView idCard;
    @InjectView(R.id.img_driver_license)
    ImageView driverLicense;
    @InjectView(R.id.img_vehicle_license)
    ImageView vehicleLicense;
    @InjectView(R.id.img_vehicle)
    ImageView imgVehicle;
    @InjectView(R.id.img_business_lic)
    ImageView imgBusinessLic;
    @InjectView(R.id.verify_process_layout)
    RelativeLayout verifyProcessLayout;
    @InjectView(R.id.verify_success_layout)
    RelativeLayout verifySuccessLayout;
    @InjectView(R.id.verify_failed_layout)
    LinearLayout verifyFailedLayout;
    @InjectView(R.id.txt_title)
    TextView txtTitle;

    /**
     * One helper loads every picture on this screen, and the same instance is handed to
     * ImageDialogUtils for the enlarged views.
     */
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify);
        // Must follow setContentView, since the injected views come from that layout;
        // setCommonHeaderBarStyle and the branches below dereference them.
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        // Picks the starting panel from the verified state. For 0 the rows are shown for editing.
        // For 2 the button is disabled and only the process panel appears, with the rows left
        // hidden. For 1 the button is disabled and both the success panel and the rows are shown.
        // Any other value skips all three branches.
        if (UserController.getVerified() == 0) {
            initIdentity();
        } else if (UserController.getVerified() == 2) { // 审核中
            // actionBtn is reached directly as a field; disabling it stops the user from sending a
            // second request while one is pending.
            commonHeaderBar.actionBtn.setEnabled(false);
            verifyProcessLayout.setVisibility(View.VISIBLE);
        } else if (UserController.getVerified() == 1) { // 审核成功
            commonHeaderBar.actionBtn.setEnabled(false);
            verifySuccessLayout.setVisibility(View.VISIBLE);
            initIdentity();
        }

    }

    /**
     * Registers this activity for both header buttons, which onClick separates by the ids prev_btn
     * and action_btn. It must run after injection, because commonHeaderBar is null before.
     */
    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.identity_verify_01);
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.setActionText(R.string.identity_verify_02);
        commonHeaderBar.setActionBtnStyle(R.drawable.btn_success_selector);
        commonHeaderBar.setOnActionClickListener(this);
    }

    /**
     * Makes the rows visible for the current role and wires their clicks. Row clicks open the
     * upload screen and are wired only while verified is not 1. Image clicks only enlarge a
     * picture and are always wired, so a verified user can view pictures but not replace them. The
     * method runs again on a reply event, so listeners are simply set once more.
     */
    public void initIdentity() {
        avatarLayout.setVisibility(View.VISIBLE);
        idCardLayout.setVisibility(View.VISIBLE);
        // Only ROLE_FIND_LOAD users get the driving licence, vehicle licence and vehicle picture
        // rows; every other role gets the business licence row instead.
        if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD) {
            driverLicenseLayout.setVisibility(View.VISIBLE);
            vehicleLicenseLayout.setVisibility(View.VISIBLE);
            vehiclePicLayout.setVisibility(View.VISIBLE);
            if (UserController.getVerified() != 1) {
                vehiclePicLayout.setOnClickListener(this);
                driverLicenseLayout.setOnClickListener(this);
                vehicleLicenseLayout.setOnClickListener(this);
            }
            // The driving licence picture is shown whether or not a vehicle is bound. The two
            // vehicle pictures need a bound vehicle with non-null data; otherwise those ImageViews
            // keep what they showed before.
            imageViewUtils.displayImage(this, UserInfo.getInstance().getUserDrivingLicencePic(this), driverLicense);
            if (VehicleController.getInstance().isBinded()) {
                VehicleData v = VehicleController.getInstance().getVehicleData();
                if (v != null) {
                    imageViewUtils.displayImage(this, v.getVehicleLicensePic(), vehicleLicense);
                    imageViewUtils.displayImage(this, v.getPic(), imgVehicle);
                }
            }
            vehicleLicense.setOnClickListener(this);
            driverLicense.setOnClickListener(this);
            imgVehicle.setOnClickListener(this);
        } else {
            businessLicLayout.setVisibility(View.VISIBLE);
            // For other roles, the business licence row's upload click and the action button
            // follow the company's own isVerified, not the user's state. A company not marked 1,
            // or no company data at all, enables the button even after onCreate disabled it for
            // state 1.
            CompanyData c = ProfileController.getInstance(this).getCompanyData();
            if (c != null) {
                imageViewUtils.displayImage(this, c.getBusinessLicensePic(), imgBusinessLic);
                if (c.getIsVerified() != 1) {
                    commonHeaderBar.actionBtn.setEnabled(true);
                    businessLicLayout.setOnClickListener(this);
                }
            } else {
                commonHeaderBar.actionBtn.setEnabled(true);
                businessLicLayout.setOnClickListener(this);
            }
            imgBusinessLic.setOnClickListener(this);
        }
        avatar.setOnClickListener(this);
        idCard.setOnClickListener(this);
        if (UserController.getVerified() != 1) {
            avatarLayout.setOnClickListener(this);
            idCardLayout.setOnClickListener(this);
        }
        // The avatar comes from UserController, while the ID card and driving licence pictures
        // come from UserInfo with this context. onClick and doAction read the same sources, so
        // what is shown matches what is checked.
        imageViewUtils.displayImage(this, UserController.getAvatar(), avatar);
        imageViewUtils.displayImage(this, UserInfo.getInstance().getUserIdCardPic(this), idCard);
    }

    /**
     * Used once a request is sent, so that only the process panel remains. The failed panel's
     * visibility is not touched here.
     */
    public void hideIdentity() {
        avatarLayout.setVisibility(View.GONE);
        idCardLayout.setVisibility(View.GONE);
        driverLicenseLayout.setVisibility(View.GONE);
        vehicleLicenseLayout.setVisibility(View.GONE);
        businessLicLayout.setVisibility(View.GONE);
        vehiclePicLayout.setVisibility(View.GONE);
        verifySuccessLayout.setVisibility(View.GONE);
    }

    /**
     * Passes no extras; every piece of state is read from the controllers in onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, IdentityVerifyActivity.class);
        context.startActivity(intent);
    }


    /**
     * Row ids open IdentityVerifyUploadPicActivity with a code per row: avatar 0, ID card 1,
     * driving licence 2, vehicle licence 3, vehicle picture 4, business licence 5. Image ids open
     * an enlarged view only when a picture path is stored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar: {
                String avatarPic = UserController.getAvatar();
                if (StringUtils.isNotBlank(avatarPic)) {
                    ImageDialogUtils.showAvatar(this, avatarPic, imageViewUtils);
                }
                break;
            }
            case R.id.avatar_layout:
                IdentityVerifyUploadPicActivity.actionStart(IdentityVerifyActivity.this, 0);
                break;

            case R.id.id_card_layout:
                IdentityVerifyUploadPicActivity.actionStart(IdentityVerifyActivity.this, 1);
                break;
            case R.id.img_id_card: {
                String idCardPic = UserInfo.getInstance().getUserIdCardPic(this);
                if (StringUtils.isNotBlank(idCardPic)) {
                    ImageDialogUtils.showAvatar(this, idCardPic, imageViewUtils);
                }
                break;
            }

            case R.id.business_lic_layout:
                IdentityVerifyUploadPicActivity.actionStart(IdentityVerifyActivity.this, 5);
                break;
            case R.id.img_business_lic: {
                CompanyData c = ProfileController.getInstance(this).getCompanyData();
                if (c != null && !StringUtils.isEmpty(c.getBusinessLicensePic())) {
                    ImageDialogUtils.showAvatar(this, c.getBusinessLicensePic(), imageViewUtils);
                }
                break;
            }
            case R.id.img_driver_license: {
                String drivingLicencePic = UserInfo.getInstance().getUserDrivingLicencePic(this);
                if (StringUtils.isNotBlank(drivingLicencePic)) {
                    ImageDialogUtils.showAvatar(this, drivingLicencePic, imageViewUtils);
                }
                break;
            }
            case R.id.img_vehicle_license: {
                VehicleData vehicleData = VehicleController.getInstance().getVehicleData();
                if (vehicleData != null && StringUtils.isNotBlank(vehicleData.getVehicleLicensePic())) {
                    ImageDialogUtils.showAvatar(this, vehicleData.getVehicleLicensePic(), imageViewUtils);
                }
                break;
            }
            case R.id.img_vehicle: {
                VehicleData vehicleData = VehicleController.getInstance().getVehicleData();
                if (vehicleData != null && StringUtils.isNotBlank(vehicleData.getPic())) {
                    ImageDialogUtils.showAvatar(this, vehicleData.getPic(), imageViewUtils);
                }
                break;
            }
            case R.id.driver_license_layout:
                // The three vehicle rows need a bound vehicle. Without one, the bind-vehicle
                // dialog is shown instead of the upload screen.
                if (VehicleController.getInstance().isBinded()) {
                    IdentityVerifyUploadPicActivity.actionStart(IdentityVerifyActivity.this, 2);
                } else {
                    AlertDialogUtils.bindVehicleDialog(this).show();
                }
                break;
            case R.id.vehicle_license_layout:
                if (VehicleController.getInstance().isBinded()) {
                    IdentityVerifyUploadPicActivity.actionStart(IdentityVerifyActivity.this, 3);
                } else {
                    AlertDialogUtils.bindVehicleDialog(this).show();
                }
                break;
            case R.id.vehicle_pic_layout:
                if (VehicleController.getInstance().isBinded()) {
                    IdentityVerifyUploadPicActivity.actionStart(IdentityVerifyActivity.this, 4);
                } else {
                    AlertDialogUtils.bindVehicleDialog(this).show();
                }
                break;
            case R.id.prev_btn:
                finish();
                break;
            case R.id.action_btn:
                doAction();
                break;

            default:
                break;

        }
    }

    /**
     * Checks the pictures in a fixed order and stops at the first missing one with a toast naming
     * it: avatar, then ID card, then the role's own pictures. For ROLE_FIND_LOAD a bound vehicle
     * comes first, then driving licence, vehicle licence and vehicle picture. For other roles,
     * verified state 1 requires the business licence. Any other state only asks for confirmation
     * when the licence is missing, and the user may then submit a personal-only verification.
     */
    private void doAction() {
        if (StringUtils.isEmpty(UserController.getAvatar())) {
            Util.showToast(this, "请先拍摄本人照片");
            return;
        }
        if (StringUtils.isEmpty(UserInfo.getInstance().getUserIdCardPic(this))) {
            Util.showToast(this, "请先拍摄身份证正面照片");
            return;
        }
        if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD) {
            if (VehicleController.getInstance().isBinded()) {
                if (StringUtils.isEmpty(UserInfo.getInstance().getUserDrivingLicencePic(this))) {
                    Util.showToast(this, "请先拍摄驾驶证照片");
                    return;
                }
                VehicleData v = VehicleController.getInstance().getVehicleData();
                if (v == null || StringUtils.isEmpty(v.getVehicleLicensePic())) {
                    Util.showToast(this, "请先拍摄行驶证照片");
                    return;
                }
                if (TextUtils.isEmpty(v.getPic())) {
                    Util.showToast(this, "请先拍摄车辆照片");
                    return;
                }
                doVerify();
            } else {
                AlertDialogUtils.bindVehicleDialog(this).show();
            }
        } else {
            // Both branches read the same company data; they differ only in whether a missing
            // licence blocks the request or only raises the confirmation dialog.
            if (UserController.getVerified() == 1) {
                CompanyData c1 = ProfileController.getInstance(this).getCompanyData();
                if (c1 == null || TextUtils.isEmpty(c1.getBusinessLicensePic())) {
                    Util.showToast(this, "请先拍摄营业执照照片");
                    return;
                }
                doVerify();
            } else {
                CompanyData c1 = ProfileController.getInstance(this).getCompanyData();
                if (c1 == null || TextUtils.isEmpty(c1.getBusinessLicensePic())) {
                    showNotifyDialog();
                    return;
                }
                doVerify();
            }
        }
    }

    /**
     * Sends the request with no arguments from this screen. On a data result it records state 2
     * for the current role and posts VerifyAppliedEvent, which this activity's own handler uses to
     * switch to the process panel.
     */
    private void doVerify() {

        ApiFactory.userApi().verifyApply(new JsonResultHandler() {

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // The state is stored before the event is posted, so any subscriber that reads
                // UserController.getVerified() already sees 2.
                UserController.getInstance().setVerified(2, UserController.getCurrentRole());
                EventBus.getDefault().post(new VerifyAppliedEvent());
            }
        });

    }

    /**
     * setCancelable(false) stops the back key or an outside touch from closing the dialog. The
     * positive button submits without a business licence; the negative one, with a null listener,
     * only dismisses.
     */
    private void showNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("不提交营业执照将仅对个人进行实名认证。是否继续？");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doVerify();
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Each picture event refreshes only its own ImageView from the path the event carries, so a
     * picture taken on the upload screen appears here without reading the controllers again.
     */
    public void onEventMainThread(AvatarUpdatedEvent event) {
        imageViewUtils.displayImage(this, event.getAvatar(), avatar);

    }

    public void onEventMainThread(IdCardSetPicEvent event) {
        imageViewUtils.displayImage(this, event.getImg(), idCard);

    }

    public void onEventMainThread(DrivingLicencePicSetEvent event) {
        imageViewUtils.displayImage(this, event.getImg(), driverLicense);

    }


    public void onEventMainThread(VehicleLicencePicSetEvent event) {
        imageViewUtils.displayImage(this, event.getImg(), vehicleLicense);
    }
    
    

    public void onEventMainThread(VehiclePicSetEvent event) {
        imageViewUtils.displayImage(this, event.getImg(), imgVehicle);
    }

    public void onEventMainThread(BusinessLicensePicSetEvent event) {
        imageViewUtils.displayImage(this, event.getImg(), imgBusinessLic);
    }
    
    

    /**
     * Switches to the pending state: disables the action button, hides every row and the success
     * panel, and shows the process panel.
     */
    public void onEventMainThread(VerifyAppliedEvent event) {
        commonHeaderBar.actionBtn.setEnabled(false);
        hideIdentity();
        verifyProcessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the result from UserController, not from the event, so the new state must already be
     * stored when this arrives. A state of 1 shows the success panel and anything else shows the
     * failed panel. initIdentity then shows the rows again, with clicks wired for the new state.
     */
    public void onEventMainThread(VerifyReplyEvent event) {
        verifyProcessLayout.setVisibility(View.GONE);
        if (UserController.getVerified() == 1) {
            verifySuccessLayout.setVisibility(View.VISIBLE);
            verifyFailedLayout.setVisibility(View.GONE);
        } else {
            verifySuccessLayout.setVisibility(View.GONE);
            verifyFailedLayout.setVisibility(View.VISIBLE);
        }
        initIdentity();
       
    }
}
