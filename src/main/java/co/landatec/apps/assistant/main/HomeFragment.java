package co.landatec.apps.assistant.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.activity.DepositDashboardActivity;
import co.landatec.apps.assistant.load.activity.LoadComposerActivity;
import co.landatec.apps.assistant.load.activity.LoadRadarActivity;
import co.landatec.apps.assistant.load.activity.LoadsDashboardActivity;
import co.landatec.apps.assistant.load.activity.LoadsFinderActivity;
import co.landatec.apps.assistant.load.event.ui.LoadApplyEvent;
import co.landatec.apps.assistant.load.event.ui.LoadPushReceiveEvent;
import co.landatec.apps.assistant.main.activity.QrCaptureActivity;
import co.landatec.apps.assistant.main.activity.QrShowActivity;
import co.landatec.apps.assistant.main.home.IdentityActivity;
import co.landatec.apps.assistant.main.home.PenaltyActivity;
import co.landatec.apps.assistant.main.home.PetrolActivity;
import co.landatec.apps.assistant.order.activity.OrderDispatcherDashboardActivity;
import co.landatec.apps.assistant.order.activity.OrderDriverDashboardActivity;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NetworkContext;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleInfoEditActivity;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.vehicle.event.BindedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.UnbindedVehicleEvent;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.im.event.ConnectFailEvent;
import co.landatec.apps.lib.im.event.ConnectSuccessEvent;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

public class HomeFragment extends EventBusFragment implements View.OnClickListener {

    @InjectView(R.id.img_circle_avatar)
    ImageView imgAvatar;
    @InjectView(R.id.txt_user_name)
    TextView txtUserName;
    @InjectView(R.id.txt_plate_number)
    TextView txtPlateNumber;
    @InjectView(R.id.btn_action_scan)
    ImageButton btnActionScan;
    @InjectView(R.id.layout_user)
    LinearLayout layoutUser;
    @InjectView(R.id.txt_unread)
    TextView unread;
    @InjectView(R.id.d1)
    Button d1;
    @InjectView(R.id.d2)
    Button d2;

    @InjectView(R.id.btn_home_order)
    Button btnOrder;
    @InjectView(R.id.btn_home_deposit)
    Button btnDeposit;

    @InjectView(R.id.lay_network_notice)
    LinearLayout layNetworkNotice;
    @InjectView(R.id.txt_notice)
    TextView noticeTextView;

    @InjectView(R.id.layout_bind_vehicle)
    @Optional
    LinearLayout layoutBindVehicle;

    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        int currentRole = UserController.getCurrentRole();
        if (currentRole == 1) {
            view = inflater.inflate(R.layout.fragment_home_find_vehicle, container, false);
            ButterKnife.inject(this, view);
            myLoadsUnread();

        } else if (currentRole == 2) {

            view = inflater.inflate(R.layout.fragment_home_find_load, container, false);
            ButterKnife.inject(this, view);
        }

        d1.setOnClickListener(this);
        d2.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnDeposit.setOnClickListener(this);
        layoutUser.setOnClickListener(this);
        btnActionScan.setOnClickListener(this);

        if (layoutBindVehicle != null) {
            layoutBindVehicle.setOnClickListener(this);
        }

        initUserData();
        layNetworkNotice.setVisibility(View.GONE);

        noticeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkContext.isOpenNetwork(getActivity())) {
                    Intent intent = null;
                    if (android.os.Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    getActivity().startActivity(intent);
                } else {
                    Context context = getActivity();
                    getActivity().startService(IMService.newIntent(context, IMService.IMServiceAction.Restart));
                }
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved
    }


    @Override
    public void onResume() {
        super.onResume();
        int currentRole = UserController.getCurrentRole();
        if (currentRole == 1) {
            myLoadsUnread();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initUserData() {
        imageViewUtils.displayCircleImage(getActivity(), UserController.getAvatar(), imgAvatar);
        txtUserName.setText(UserController.getName());
        if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD) {
            if (MainApplication.getVehicleController().isBinded()) {
                txtUserName.setVisibility(View.GONE);
                txtPlateNumber.setText(MainApplication.getVehicleController().getPlateNumber());
                layoutBindVehicle.setVisibility(View.GONE);
            } else {
                txtUserName.setVisibility(View.VISIBLE);
                txtPlateNumber.setText("");
                layoutBindVehicle.setVisibility(View.VISIBLE);
            }
        } else {
            txtUserName.setVisibility(View.VISIBLE);
            txtPlateNumber.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user:
                startActivity(new Intent(getActivity(), QrShowActivity.class));
                break;
            case R.id.d1:
                if (UserController.getCurrentRole() == UserController.ROLE_FIND_VEHICLE) {//货主
                    LoadComposerActivity.actionStart(getActivity());//跳转到发货发布页面
                } else if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD) {//车主
                    //车主找货列表

                    LoadsFinderActivity.actionStart(getActivity());
                }
                break;
            case R.id.d2:
                if (UserController.getCurrentRole() == UserController.ROLE_FIND_VEHICLE) {//货主

                    LoadsDashboardActivity.actionStart(getActivity());//跳转到我的发货列表页面
                } else if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD) {//车主
                    ApiFactory.loadsApi().limit(new JsonResultHandler() {
                        @Override
                        public void handleJsonData(JsonDataResult dataResult) {
                            LoadRadarActivity.actionStart(getActivity());
                        }

                        @Override
                        public void handleJsonError(JsonErrorResult errorResult) {
                            if (errorResult.getErrorCode() == ErrorCode.NO_BIND_VEHICLE.getCode())//未绑定车辆
                            {
                                AlertDialogUtils.bindVehicleDialog(getActivity()).show();
                            } else if (errorResult.getErrorCode() == ErrorCode.NO_VERIFY.getCode())//未认证
                            {
                                AlertDialogUtils.VerifyDialog(getActivity(), R.string.verify_radar_message).show();
                            } else if (errorResult.getErrorCode() == ErrorCode.PROCESSING_VERIFY.getCode())//待审核或正在审核
                            {
                                AlertDialogUtils.VerifyDialog(getActivity(), R.string.verify_applied_txt).show();
                            }
                        }
                    });
                }

                break;
            case R.id.btn_action_scan:
                startActivity(QrCaptureActivity.newIntent(getActivity(), "扫一扫"));
                break;
            case R.id.btn_home_order:
                if (UserController.getCurrentRole() == UserController.ROLE_FIND_VEHICLE) {
                    OrderDispatcherDashboardActivity.actionStart(getActivity());
                } else if (UserController.getCurrentRole() == UserController.ROLE_FIND_LOAD) {
                    OrderDriverDashboardActivity.actionStart(getActivity());
                }
                break;
            case R.id.btn_home_deposit:
                //跳转到账户页面
                DepositDashboardActivity.actionStart(getActivity());
                break;
            case R.id.layout_bind_vehicle:
                VehiclePlateNumberChooseActivity.actionStart(getActivity(), false, false);
                break;
        }
    }

    private void myLoadsUnread() {
        ApiFactory.loadsApi().myLoadsUnread(new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                if (dataResult.getIntValue("count") != 0) {
                    unread.setVisibility(View.VISIBLE);
                } else {
                    unread.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onEventMainThread(BindedVehicleEvent event) {
        initUserData();
        if (VehicleController.getInstance().getVehicleData().getLength() == -1) {
            VehicleInfoEditActivity.actionStart(getActivity(), true, VehicleController.getInstance().getVehicleData());
        }
    }

    public void onEventMainThread(UnbindedVehicleEvent event) {
        initUserData();
    }

    public void onEventMainThread(LoadApplyEvent event) {
        int currentRole = UserController.getCurrentRole();
        if (currentRole == 1) {
            myLoadsUnread();
        }
    }

    public void onEventMainThread(LoadPushReceiveEvent event) {
        int currentRole = UserController.getCurrentRole();
        if (currentRole == 1) {
            myLoadsUnread();
        }
    }

    public void onEventMainThread(ConnectFailEvent event) {

        if (NetworkContext.isOpenNetwork(getActivity())) {
            noticeTextView.setText(getText(R.string.warning_connection_timeout));
        } else {
            noticeTextView.setText(getText(R.string.warning_network_unavailable));
        }
        layNetworkNotice.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(ConnectSuccessEvent event) {
        layNetworkNotice.setVisibility(View.GONE);
    }


    @OnClick(R.id.btn_identity)
    public void onBtnIdentityClick(View view) {
        startActivity(new Intent(getActivity(), IdentityActivity.class));
    }

    @OnClick(R.id.btn_penalty)
    public void onBtnPenaltyClick(View view) {
        startActivity(new Intent(getActivity(), PenaltyActivity.class));
    }

    @OnClick(R.id.btn_petrol)
    public void onBtnPetrolClick(View view) {
        startActivity(new Intent(getActivity(), PetrolActivity.class));
    }
}
