/*
 * Fills the profile tab with the user's name, phone number, avatar, vehicle plate or bind prompt,
 * and verification status, and turns each row into a link to another screen. onCreateView injects
 * the views, sets the vehicle row's visibility by role and routes every click to onClick.
 * onActivityCreated then runs init, which queues a profile sync and fills all fields. onResume
 * redraws the plate, name and avatar using the ImageViewUtils that init creates, so init must run
 * first, which the fragment lifecycle ensures. Vehicle and verification events update their own
 * text lines.
 */
package co.landatec.apps.assistant.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.main.activity.QrShowActivity;
import co.landatec.apps.assistant.my.payment.activity.AccountActivity;
import co.landatec.apps.assistant.my.profile.activity.ProfileActivity;
import co.landatec.apps.assistant.setting.activity.SettingActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.IdentityVerifyActivity;
import co.landatec.apps.assistant.user.event.VerifyAppliedEvent;
import co.landatec.apps.assistant.user.event.VerifyReplyEvent;
import co.landatec.apps.assistant.user.job.SyncUserProfileJob;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleInfoDisplayActivity;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.vehicle.event.BindedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.UnbindedVehicleEvent;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

public class MoreFragment extends EventBusFragment implements View.OnClickListener {
    @InjectView(R.id.relative_my)
    RelativeLayout myProfile;
    @InjectView(R.id.relative_set)
    RelativeLayout mySet;
    @InjectView(R.id.img_avatar)
    ImageView imgAvatar;
    @InjectView(R.id.text_name)
    TextView textName;
    @InjectView(R.id.text_phone)
    TextView textPhone;
    @InjectView(R.id.text_vehicle_status)
    TextView textVehicleStatus;
    @InjectView(R.id.my_vehicle_layout)
    RelativeLayout myVehicleLayout;
    /**
     * This field uses the same id as myVehicleLayout, so the two fields refer to one view.
     */
    @InjectView(R.id.my_vehicle_layout)
    RelativeLayout myVehicle;
    @InjectView(R.id.btn_qr_code)
    ImageButton btnQrCode;
    @InjectView(R.id.my_real_auth_layout)
    RelativeLayout myRealAuth;
    @InjectView(R.id.text_verify_status)
    TextView txtVerifyStatus;
    @InjectView(R.id.layout_payment)
    RelativeLayout myPayment;

    /**
     * Created in init and set to null in onDestroy, so refreshNameOrAvatar works only between
     * those two calls.
     */
    ImageViewUtils imageViewUtils;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.inject(this, view);
        int currentRole = UserController.getCurrentRole();
        // Role 1 hides the vehicle row and role 2 shows it. Any other role leaves the layout's
        // default visibility.
        if (currentRole == 1) {
            myVehicleLayout.setVisibility(View.GONE);
        } else if (currentRole == 2) {
            myVehicleLayout.setVisibility(View.VISIBLE);
        }
        // All six rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        myProfile.setOnClickListener(this);
        myPayment.setOnClickListener(this);
        mySet.setOnClickListener(this);
        myVehicle.setOnClickListener(this);
        btnQrCode.setOnClickListener(this);
        myRealAuth.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("tag", "more onResume");
        refreshPlateNumber();
        refreshNameOrAvatar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageViewUtils = null;
    }

    private void init() {
        MainApplication.getJobManager().addJobInBackground(new SyncUserProfileJob(500));

        // init reads the vehicle through MainApplication's controller, while refreshPlateNumber
        // uses VehicleController.getInstance. A bound vehicle shows its plate number, and an
        // unbound one shows the bind prompt.
        boolean bindedVehicle = MainApplication.getVehicleController().isBinded();
        String plateNumber = MainApplication.getVehicleController().getPlateNumber();
        if (bindedVehicle) {
            textVehicleStatus.setText(plateNumber);
        } else {
            textVehicleStatus.setText("绑定车辆");
        }
        textName.setText(UserController.getName());
        String mPhone = UserController.getPhoneNumber();
        // Only an 11-character number is shown, grouped 3-4-4. For example, "12345678901" becomes
        // "123 4567 8901". A null number or any other length leaves the text unchanged.
        if (mPhone != null && mPhone.length() == 11) {
            String phone = mPhone.substring(0, 3) + " " + mPhone.substring(3, 7) + " " + mPhone.substring(7, 11);
            textPhone.setText(phone);
        }

        imageViewUtils = new ImageViewUtils();
        // The avatar is drawn as a 90 by 90 square image.
        imageViewUtils.displaySquaredImage(getActivity(), UserController.getAvatar(), imgAvatar, 90, 90);

        int verified = UserController.getVerified();
        // 0 shows not verified, 1 shows verified and 2 shows applied. Any other value leaves the
        // text unchanged.
        switch (verified) {
            case 0:
                txtVerifyStatus.setText(getResources().getString(R.string.verify_no_txt));
                break;
            case 1:
                txtVerifyStatus.setText(getResources().getString(R.string.verified_txt));
                break;
            case 2:
                txtVerifyStatus.setText(getResources().getString(R.string.verify_applied_txt));
                break;
        }


    }


    /**
     * Called from onResume and both vehicle events, so the plate text follows binding changes made
     * on other screens.
     */
    private void refreshPlateNumber() {
        if (VehicleController.getInstance(getActivity()).isBinded()) {
            textVehicleStatus.setText(VehicleController.getInstance(getActivity()).getPlateNumber());
        } else {
            textVehicleStatus.setText("绑定车辆");
        }
    }

    /**
     * Re-reads the name and avatar on every resume, so edits made on the profile screen appear
     * when the user returns.
     */
    private void refreshNameOrAvatar() {
        textName.setText(UserController.getName());
        imageViewUtils.displaySquaredImage(getActivity(), UserController.getAvatar(), imgAvatar, 90, 90);
    }


    public void onEventMainThread(BindedVehicleEvent event) {
        refreshPlateNumber();
    }

    public void onEventMainThread(UnbindedVehicleEvent event) {
        refreshPlateNumber();
    }


    /**
     * 用户已申请实名认证事件处理
     */
    public void onEventMainThread(VerifyAppliedEvent event) {
        txtVerifyStatus.setText(getResources().getString(R.string.verify_applied_txt));
    }

    /**
     * 用户实名认证通常结果事件处理
     */
    public void onEventMainThread(VerifyReplyEvent event) {
        // Only a stored status of 1 shows verified. Every other value, 2 included, shows not
        // verified.
        if (UserController.getVerified() == 1) {
            txtVerifyStatus.setText(getResources().getString(R.string.verified_txt));
        } else {
            txtVerifyStatus.setText(getResources().getString(R.string.verify_no_txt));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_my:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.relative_set:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_qr_code:
                startActivity(new Intent(getActivity(), QrShowActivity.class));
                break;
            case R.id.my_vehicle_layout:
                // A bound vehicle opens its details. Otherwise the user is sent to choose a plate
                // number, with both flags false.
                if (VehicleController.getInstance().isBinded()) {
                    VehicleInfoDisplayActivity.actionStart(getActivity());
                } else {
                    VehiclePlateNumberChooseActivity.actionStart(getActivity(), false, false);
                }
                break;
            case R.id.my_real_auth_layout:
                IdentityVerifyActivity.actionStart(getActivity());
                break;
            case R.id.layout_payment:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            default:
                break;
        }
    }

}
