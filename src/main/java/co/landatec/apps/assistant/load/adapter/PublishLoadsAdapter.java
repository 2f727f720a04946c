/*
 * Binds a list of loads to rows showing the publisher's avatar, name, post time, route, vehicle
 * and cargo figures, and a bottom action bar whose controls depend on the apply's load status.
 * getItemView fills the fixed fields and sets the tap (open detail) and long-press (forward)
 * handlers, then passes the status-dependent widgets to switchApplyView. Tapping the apply button
 * there builds an ApplyData and calls vieLoad, which sends it through the loads API. On success,
 * and when the load turns out closed, vieLoad calls the owning screen back through
 * PublishLoadsAdapterListener.refresh. The mAlwaysShow flag, set from outside, overrides the
 * status-based hiding of the bottom bar.
 */
package co.landatec.apps.assistant.load.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.chat.activity.ForwardingActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.activity.LoadDetailActivity;
import co.landatec.apps.assistant.load.event.LoadApplyEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PublishLoadsAdapter extends SimpleBaseAdapter<NewLoadData> {

    private ImageViewUtils mImageViewUtils = new ImageViewUtils();
    private Context mContext;
    /**
     * Callback into the owning screen; vieLoad calls refresh on it, so it must be non-null
     * whenever a row's apply button can be tapped.
     */
    private PublishLoadsAdapterListener mLoadsAdapterListener;
    /**
     * Defaults to false; when true the bottom bar stays visible for every status, including 0 and
     * 1, which would otherwise hide it.
     */
    private boolean mAlwaysShow;

    public PublishLoadsAdapter(Context context, List<NewLoadData> data, PublishLoadsAdapterListener loadsAdapterListener) {
        super(context, data);
        this.mContext = context;
        this.mLoadsAdapterListener = loadsAdapterListener;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_load_received;
    }

    /**
     * Expects each item to carry non-null contact and apply objects, since both are dereferenced
     * without checks. Handlers are set again on every bind so they capture this row's newLoadData
     * rather than data from an earlier bind of the same view.
     */
    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        TextView name = (TextView) holder.getView(R.id.txt_name);
        TextView ago = (TextView) holder.getView(R.id.txt_time_ago);
        TextView loadDesc = (TextView) holder.getView(R.id.txt_load_desc);
        TextView origin = (TextView) holder.getView(R.id.txt_origin);
        TextView dest = (TextView) holder.getView(R.id.txt_dest);
        TextView vehicleLength = (TextView) holder.getView(R.id.txt_vehicle_length);
        final TextView vehicleType = (TextView) holder.getView(R.id.txt_vehicle_type);
        TextView matchingIndex = (TextView) holder.getView(R.id.txt_matching_index);
        TextView appliedDisplay = (TextView) holder.getView(R.id.txt_applied_display);
        TextView appliedOrderDisplay = (TextView) holder.getView(R.id.txt_applied_order_display);
        TextView appliedDealDisplay = (TextView) holder.getView(R.id.txt_applied_deal_display);
        Button loadApply = (Button) holder.getView(R.id.btn_load_apply);
        ImageButton phoneCall = (ImageButton) holder.getView(R.id.btn_phone_call);
        ImageButton sendMsg = (ImageButton) holder.getView(R.id.btn_send_msg);
        TextView phoneDisplay = (TextView) holder.getView(R.id.txt_phone_display);
        TextView verified = (TextView) holder.getView(R.id.txt_verified);
        RelativeLayout bottom = (RelativeLayout) holder.getView(R.id.find_bottom);

        final NewLoadData newLoadData = getItem(position);
        final ContactData contact = newLoadData.getContact();
        ApplyData apply = newLoadData.getApply();

        //load数据
        if (!TextUtils.isEmpty(contact.getAvatar())) {
            // A null or empty avatar URL falls through to the default circular drawable in the
            // else branch.
            mImageViewUtils.displayCircleImage(mContext, contact.getAvatar(), avatar);
        } else {
            avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default_avatar_circle));
        }
        name.setText(contact.getName());
        ago.setText(DateUtils.toTime(newLoadData.getCreatedTime(), false) + " 发布");

        //装载数据
        String firstLen = LoadUtils.getVehicleLength(Float.parseFloat(newLoadData.getVehicleLength().split(",")[0]));
        // -1 marks a load with no vehicle type, which hides the view; the other branch sets it
        // VISIBLE again because the same row view may have been hidden by an earlier bind.
        if (newLoadData.getVehicleType() !=-1) {
            // 有车型的情况下
            String vehicleTypeStr = LoadUtils.getVehicleType(newLoadData.getVehicleType());
            vehicleType.setText(vehicleTypeStr);
            vehicleType.setVisibility(View.VISIBLE);
        } else {
            vehicleType.setVisibility(View.GONE);
        }

        origin.setText(newLoadData.getOrigin());
        dest.setText(newLoadData.getDestination());

        //货物数据
        String s = "";
        // Builds the cargo text. Weight 10 with volume 0 gives "普货 " plus the weight text. Weight
        // 0 with volume 20 gives only the volume text. Both positive joins the two with one space.
        // Neither positive leaves the text empty.
        if (newLoadData.getWeight() > 0) {
            s = "普货 " + LoadUtils.getVehicleWeight((float) newLoadData.getWeight());
        }
        if (newLoadData.getVolume() > 0) {
            if (TextUtils.isEmpty(s)) {
                s = LoadUtils.getVehicleVolume((float) newLoadData.getVolume());
            } else {
                s = s + " " + LoadUtils.getVehicleVolume((float) newLoadData.getVolume());
            }
        }
        loadDesc.setText(s);

        // firstLen uses only the first entry of the comma-separated length list: "9.6,13" splits
        // to "9.6", parses to 9.6f and is formatted by LoadUtils.getVehicleLength. An empty or
        // non-numeric first entry makes parseFloat throw while binding.
        vehicleLength.setText(firstLen);
        // The verified badge shows only when the dispatcher-verified flag equals exactly 1.
        if (contact.getDispatcherVerified() == 1)
            verified.setVisibility(View.VISIBLE);
        else
            verified.setVisibility(View.GONE);

        // Status 0 or 1 hides the bottom bar unless mAlwaysShow is set; any other status,
        // including values outside 0–4, shows it.
        if (mAlwaysShow) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            if (apply.getLoadStatus() == 0 || apply.getLoadStatus() == 1) {
                bottom.setVisibility(View.GONE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
        }
        // A long press offers a one-item menu titled "origin到destination"; choosing the item
        // forwards this load serialized to JSON with fastjson. Returning true consumes the long
        // press, so the tap handler below does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final String[] items = new String[] {"转发"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0://转发

                                ForwardingActivity.actionStart(mContext, 62, JSON.toJSONString(newLoadData), true);
                                break;
                            default:break;
                        }
                    }
                }).setTitle(newLoadData.getOrigin() + "到" + newLoadData.getDestination());
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });

        // A plain tap opens the detail screen for this load's id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadDetailActivity.actionStartForResult(mContext, newLoadData.getLoadId() , 0);
            }
        });

        // Passes the apply's load status so switchApplyView can choose which action widgets to
        // show and wire.
        switchApplyView(newLoadData, contact, apply.getLoadStatus(), matchingIndex, appliedDisplay, appliedOrderDisplay, appliedDealDisplay, loadApply, phoneCall, phoneDisplay, sendMsg);
        return convertView;
    }

    /**
     * 调用抢货接口
     */
    public void vieLoad(ApplyData applyData, final ContactData contact, final NewLoadData loadData) {

        ApiFactory.loadsApi().vieLoad(applyData, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // On success the owner reloads its list, and a LoadApplyEvent carrying the contact
                // and load is posted on the default EventBus for any subscribers.
                mLoadsAdapterListener.refresh();
                EventBus.getDefault().post(new LoadApplyEvent(contact, loadData));
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                // LOAD_IS_CLOSED refreshes the list before showing the removal dialog. The
                // bind-vehicle and verification codes each go to their own dialog helper, and any
                // other error code is ignored.
                if (errorResult.getErrorCode() == ErrorCode.LOAD_IS_CLOSED.getCode()) {
                    mLoadsAdapterListener.refresh();
                    AlertDialogUtils.LoadRemoveDialog(mContext).show();
                } else if(errorResult.getErrorCode() == ErrorCode.NO_BIND_VEHICLE.getCode()) {
                    AlertDialogUtils.bindVehicleDialog(mContext).show();
                } else if(errorResult.getErrorCode() == ErrorCode.PROCESSING_VERIFY.getCode()) {
                    AlertDialogUtils.VerifyWaitDialog(mContext).show();
                } else if(errorResult.getErrorCode() == ErrorCode.NO_VERIFY.getCode()) {
                    AlertDialogUtils.VerifyDialog(mContext, R.string.verify_vie_message);
                }
            }
        });
    }

    /**
     * Load的发布者桌面，根据不同的状态，显示不同的功能
     */
    public void switchApplyView(final NewLoadData newLoadData, final ContactData contact, int status, TextView matchingIndex, TextView appliedDisplay, TextView appliedOrderDisplay, TextView appliedDealDisplay, Button loadApply, ImageButton phoneCall, TextView phoneDisplay, ImageButton sendMsg) {
        // Each case sets the visibility of all eight widgets, so a reused row shows nothing left
        // from an earlier status. A status outside 0–4 matches no case and leaves them untouched.
        // Statuses 2, 3 and 4 differ only in which applied label is visible: appliedDisplay,
        // appliedOrderDisplay or appliedDealDisplay.
        switch (status) {
            case 0:
            case 1:
                // A percent of 0 hides the match index; a percent of 85, for example, shows
                // "匹配度:85".
                if (newLoadData.getPercent() == 0) {
                    matchingIndex.setVisibility(View.GONE);
                } else {
                    matchingIndex.setVisibility(View.VISIBLE);
                    matchingIndex.setText("匹配度:" + newLoadData.getPercent());
                }
                loadApply.setVisibility(View.VISIBLE);
                appliedDisplay.setVisibility(View.GONE);
                appliedOrderDisplay.setVisibility(View.GONE);
                appliedDealDisplay.setVisibility(View.GONE);
                phoneCall.setVisibility(View.GONE);
                phoneDisplay.setVisibility(View.GONE);
                sendMsg.setVisibility(View.GONE);
                // Applies as the current user: the ApplyData carries only this load's id and
                // UserController.getUid() before going to vieLoad.
                loadApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApplyData applyData = new ApplyData();
                        applyData.setLoadId(newLoadData.getLoadId());
                        applyData.setCreatedUserId(UserController.getUid());
                        vieLoad(applyData, contact, newLoadData);
                    }
                });
                break;
            case 2:
                matchingIndex.setVisibility(View.GONE);
                appliedDisplay.setVisibility(View.VISIBLE);
                appliedOrderDisplay.setVisibility(View.GONE);
                appliedDealDisplay.setVisibility(View.GONE);
                phoneCall.setVisibility(View.VISIBLE);
                phoneDisplay.setVisibility(View.VISIBLE);
                sendMsg.setVisibility(View.VISIBLE);
                loadApply.setVisibility(View.GONE);
                // Both contact actions use the row's contact. Dialing opens the phone number
                // through an ACTION_VIEW tel URI, and messaging opens a chat with the contact's
                // uid and name. Cases 3 and 4 wire the same two handlers.
                phoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + contact.getPhone())));
                    }
                });
                sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatActivity.actionStart(mContext, contact.getUid(), contact.getName(), 1);
                    }
                });
                phoneDisplay.setText(contact.getPhone());
                break;
            case 3:
                matchingIndex.setVisibility(View.GONE);
                appliedDisplay.setVisibility(View.GONE);
                appliedOrderDisplay.setVisibility(View.VISIBLE);
                appliedDealDisplay.setVisibility(View.GONE);
                phoneCall.setVisibility(View.VISIBLE);
                sendMsg.setVisibility(View.VISIBLE);
                loadApply.setVisibility(View.GONE);
                phoneDisplay.setVisibility(View.VISIBLE);
                phoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + contact.getPhone())));
                    }
                });
                sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatActivity.actionStart(mContext, contact.getUid(), contact.getName(), 1);
                    }
                });
                phoneDisplay.setText(contact.getPhone());
                break;
            case 4:
                matchingIndex.setVisibility(View.GONE);
                appliedDisplay.setVisibility(View.GONE);
                appliedOrderDisplay.setVisibility(View.GONE);
                appliedDealDisplay.setVisibility(View.VISIBLE);
                phoneCall.setVisibility(View.VISIBLE);
                sendMsg.setVisibility(View.VISIBLE);
                loadApply.setVisibility(View.GONE);
                phoneDisplay.setVisibility(View.VISIBLE);
                phoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + contact.getPhone())));
                    }
                });
                sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatActivity.actionStart(mContext, contact.getUid(), contact.getName(), 1);
                    }
                });
                phoneDisplay.setText(contact.getPhone());
                break;
        }
    }

    public boolean isAlwaysShow() {
        return mAlwaysShow;
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their bottom bar until
     * getItemView runs for them again.
     */
    public void setAlwaysShow(boolean alwaysShow) {
        this.mAlwaysShow = alwaysShow;
    }

    /**
     * Implemented by the owning screen so vieLoad can ask it to reload the list.
     */
    public interface PublishLoadsAdapterListener {
        void refresh();
    }
}
