/*
 * Static factories that each build, but do not show, an AlertDialog for one prompt: leaving the
 * role guide, a closed load, identity verification, a pending verification, vehicle binding, and
 * agreeing to a refund or a deduction. Every method uses AlertDialog.Builder on the caller's
 * context and returns builder.create(), so the caller must call show() itself. Buttons with empty
 * listeners only close the dialog, because AlertDialog dismisses itself after any button click.
 * Only three buttons do more: one finishes the calling Activity, and two start the
 * identity-verification or plate-number screen.
 */
package co.landatec.apps.assistant.widget.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.user.activity.IdentityVerifyActivity;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;

/**
 * Alert 的创建工具类
 */
public class AlertDialogUtils {
    /*
     * role guide exit dialog
     */
    public static Dialog RoleGuideExitDialog(final Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because setView attaches it inside the dialog. As a result,
        // layout params declared on the layout's root element are not applied.
        View dialogView = inflater.inflate(R.layout.dialog_role_guide_exit, null);
        mBuilder.setTitle(R.string.plate_number_choose_view_03);
        mBuilder.setView(dialogView);
        // Cancelable, so the back key closes the dialog without finishing the Activity, just as
        // the positive button does.
        mBuilder.setCancelable(true);
        // The negative button is the one that exits. It casts the context to Activity and finishes
        // it, so this method needs an Activity context or the click throws ClassCastException.
        mBuilder.setNegativeButton(R.string.plate_number_choose_view_05,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((Activity) context).finish();
                    }
                });
        mBuilder.setPositiveButton(R.string.plate_number_choose_view_06,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        return mBuilder.create();
    }

    /*
     * load closed dialog
     */
    public static Dialog LoadRemoveDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("此货源已关闭");
        // Single-button notice; the empty listener means pressing it only dismisses the dialog.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    /*
    * verify dialog (now/late)
     */
    public static Dialog VerifyDialog(final Context context, int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("实名认证");
        // The message comes from the caller's string resource, so one dialog serves several
        // prompts. resId must be a valid string id or getString throws Resources.NotFoundException
        // while building.
        builder.setMessage(context.getString(resId));

        // Here the negative slot carries the action: it opens IdentityVerifyActivity with the same
        // context, while the positive button only dismisses.
        builder.setNegativeButton("立即认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IdentityVerifyActivity.actionStart(context);
            }
        });

        builder.setPositiveButton("稍后认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /*
    * verify waiting dialog
     */
    public static Dialog VerifyWaitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("实名认证");
        builder.setMessage("实名认证已提交，请耐心等待。");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    /*
    * bind vehicle dialog
     */
    public static Dialog bindVehicleDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("车辆绑定");
        builder.setMessage("您还未绑定车辆，需要绑定车辆？");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The positive button starts VehiclePlateNumberChooseActivity with both boolean flags
        // false; the negative button only dismisses.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                VehiclePlateNumberChooseActivity.actionStart(context, false, false);
            }
        });

        return builder.create();
    }

    /*
    * refund dialog
     */
    public static Dialog refundDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("同意退保");
        builder.setMessage("车辆到达提货地点以后再同意退保，退保后即把保险金退还给司机。");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Both buttons have empty listeners, so either one only closes the dialog; the factory
        // itself performs no refund.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /*
    * deduct dialog
     */
    public static Dialog deductDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("同意扣保");
        // The amount 300 is fixed in the message text rather than passed in.
        builder.setMessage("同意扣保后,将支付给对方300。");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // As in refundDialog, both buttons only close the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

}
