/*
 * Feeds a list view with deposit trades that are still in progress and picks one of three row
 * layouts for each. The choice depends on whether the signed-in user is the collector or the payer
 * and, for the payer, on the trade status. getItemViewType picks the type. getView inflates and
 * tags a holder for that type, or reads the holder back from a recycled row, then binds the time,
 * a signed amount, the counterpart and a description, and wires the row's button to open the
 * detain, refund or pay screen for that trade. The adapter keeps the caller's list object and
 * calls notifyDataSetChanged after every edit.
 */
package co.landatec.apps.assistant.deposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.deposit.activity.DepositApplyDetainActivity;
import co.landatec.apps.assistant.deposit.activity.DepositApplyRefundActivity;
import co.landatec.apps.assistant.deposit.activity.DepositPayActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositTabProcessAdapter extends BaseAdapter {
    private List<TradeData> mTradeDataList = new ArrayList<>();
    private ImageViewUtils imageViewUtils = new ImageViewUtils();

    /**
     * Returned when the user is neither party to the trade. Such rows become empty Views and
     * nothing is bound to them.
     */
    private static final int ITEM_ERROR_TYPE = -1;
    /**
     * Types 0 to 2 also index the list view's recycle pools, so they must stay below
     * getViewTypeCount.
     */
    private static final int ITEM_DEPOSIT_IN_TYPE = 0;
    private static final int ITEM_DEPOSIT_OUT_TYPE = 1;
    private static final int ITEM_DEPOSIT_WAIT_PAY_TYPE = 2;

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Read once from UserController in the constructor and compared with each trade's party ids.
     */
    private int mCurrentUid;

    public DepositTabProcessAdapter(List<TradeData> tradeDatas, Context context) {
        this.mTradeDataList = tradeDatas;
        this.mContext = context;
        this.mCurrentUid = UserController.getUid();
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return mTradeDataList.size();
    }

    @Override
    public TradeData getItem(int position) {
        return mTradeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for rows where the user is the collector. It adds the detain button and the waiting
     * message.
     */
    class ViewHolderIn {
        TextView ago;
        TextView totalFee;
        ImageView avatar;
        TextView name;
        TextView desc;
        Button detain;
        TextView wait;
    }

    /**
     * Holder for paid rows seen by the payer. It adds the waiting message and the refund button.
     */
    class ViewHolderOut {
        TextView ago;
        TextView totalFee;
        ImageView avatar;
        TextView name;
        TextView desc;
        TextView wait;
        Button refund;
    }

    /**
     * Holder for unpaid rows seen by the payer. It has the pay button but no waiting message.
     */
    class ViewHolderWaitPay {
        TextView ago;
        TextView totalFee;
        ImageView avatar;
        TextView name;
        TextView desc;
        Button pay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderIn viewHolderIn = null;
        ViewHolderOut viewHolderOut = null;
        ViewHolderWaitPay viewHolderWaitPay = null;

        final TradeData tradeData = getItem(position);
        final ContactData payer = tradeData.getPayer();
        final VehicleData payerVehicle = tradeData.getPayerVehicle();
        final ContactData collector = tradeData.getCollector();
        // request is used only by the pay button's listener, which captures it. A null request
        // therefore fails only when that button is tapped, not while the row is bound.
        final RequestData request = tradeData.getRequestData();
        final OrderData order = tradeData.getOrder();
        NewLoadData load = null;
        if (order != null) {
            load = order.getLoad();
        }
        // Computed before the recycle check so the tag can be cast to the holder class stored for
        // this type. The list view only hands back views built for the same type.
        int type = getItemViewType(position);
        if (null == convertView) {
            switch (type) {
                case ITEM_DEPOSIT_IN_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_frozen_in, parent, false);
                    viewHolderIn = new ViewHolderIn();
                    viewHolderIn.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolderIn.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolderIn.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolderIn.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolderIn.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    viewHolderIn.wait = (TextView)convertView.findViewById(R.id.txt_wait_msg);
                    viewHolderIn.detain = (Button) convertView.findViewById(R.id.btn_detain);
                    convertView.setTag(viewHolderIn);
                    break;
                case ITEM_DEPOSIT_OUT_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_frozen_out, parent, false);
                    viewHolderOut = new ViewHolderOut();
                    viewHolderOut.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolderOut.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolderOut.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolderOut.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolderOut.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    viewHolderOut.wait = (TextView) convertView.findViewById(R.id.txt_wait_msg);
                    viewHolderOut.refund = (Button) convertView.findViewById(R.id.btn_refund);
                    convertView.setTag(viewHolderOut);
                    break;
                case ITEM_DEPOSIT_WAIT_PAY_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_wait_pay, parent, false);
                    viewHolderWaitPay = new ViewHolderWaitPay();
                    viewHolderWaitPay.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolderWaitPay.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolderWaitPay.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolderWaitPay.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolderWaitPay.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    viewHolderWaitPay.pay = (Button) convertView.findViewById(R.id.btn_pay);
                    convertView.setTag(viewHolderWaitPay);
                    break;
                default:
                    // An untagged bare View for the error type. Both later switches have no case
                    // for it, so nothing else touches the row.
                    convertView = new View(mContext);
                    break;
            }
        } else {
            // Recycled rows cast the tag back to the holder class that matches the type.
            switch (type) {
                case ITEM_DEPOSIT_IN_TYPE:
                    viewHolderIn = (ViewHolderIn) convertView.getTag();
                    break;
                case ITEM_DEPOSIT_OUT_TYPE:
                    viewHolderOut = (ViewHolderOut) convertView.getTag();
                    break;
                case ITEM_DEPOSIT_WAIT_PAY_TYPE:
                    viewHolderWaitPay = (ViewHolderWaitPay) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case ITEM_DEPOSIT_IN_TYPE:
                viewHolderIn.ago.setText(DateUtils.getDateString(tradeData.getPaymentDate()));
                // Plus sign because the user is the collector receiving the frozen total fee. The
                // row is dated by the payment date.
                viewHolderIn.totalFee.setText("+" + NumberUtil.price(tradeData.getTotalFee()));
                imageViewUtils.displayCircleImage(mContext, payer.getAvatar(), viewHolderIn.avatar);
                viewHolderIn.name.setText(payer.getName());

                if (payerVehicle != null) {
                    viewHolderIn.desc.setVisibility(View.VISIBLE);
                    // This line passes the vehicle length through getVehicleLength, whereas the
                    // history adapter uses getVehicleWeight.
                    viewHolderIn.desc.setText(payerVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleLength(payerVehicle.getLength()) + "/" + LoadUtils.getVehicleType(mContext, payerVehicle.getType()));
                } else {
                    viewHolderIn.desc.setVisibility(View.GONE);
                }

                // a pending detain request that has not expired yet blocks another one
                if(tradeData.getDetainedStatus() == 1 && tradeData.getDetainedExpiredTime().getTime() > System.currentTimeMillis()) {
                    // getDetainedExpiredTime is dereferenced only when the detained status is 1,
                    // because of the &&. Example: status 1 with an expiry one hour ahead disables
                    // the button and shows the waiting message; the same status with a past expiry
                    // re-enables it. Both branches set both views because recycled rows keep the
                    // state of their previous trade.
                    viewHolderIn.detain.setEnabled(false);
                    viewHolderIn.wait.setVisibility(View.VISIBLE);
                }else {
                    viewHolderIn.wait.setVisibility(View.GONE);
                    viewHolderIn.detain.setEnabled(true);
                }


                // A new listener is set on every bind so a click opens the detain screen for this
                // row's trade, not for the trade the recycled view showed before.
                viewHolderIn.detain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositApplyDetainActivity.actionStart(mContext, tradeData);
                    }
                });
                break;

            case ITEM_DEPOSIT_OUT_TYPE:
                viewHolderOut.ago.setText(DateUtils.getDateString(tradeData.getPaymentDate()));
                // Minus sign because the user is the payer who paid this frozen deposit to the
                // collector shown.
                viewHolderOut.totalFee.setText("-" + NumberUtil.price(tradeData.getTotalFee()));
                imageViewUtils.displayCircleImage(mContext, collector.getAvatar(), viewHolderOut.avatar);
                viewHolderOut.name.setText(collector.getName());
                if (load != null) {
                    viewHolderOut.desc.setVisibility(View.VISIBLE);
                    // The load weight is cast to float and formatted by getVehicleWeight. The
                    // history adapter instead prints the raw weight followed by a unit.
                    viewHolderOut.desc.setText(load.getOrigin() + "-" + load.getDestination() + "/普货" + LoadUtils.getVehicleWeight((float) load.getWeight()));
                } else {
                    viewHolderOut.desc.setVisibility(View.GONE);
                }

                // a pending refund request that has not expired yet blocks another one
                if(tradeData.getRefundStatus() == 1 && tradeData.getRefundExpiredTime().getTime() > System.currentTimeMillis()) {
                    // Same rule as the detain button: getRefundExpiredTime is read only when the
                    // refund status is 1, and an expiry still in the future disables the refund
                    // button and shows the waiting message.
                    viewHolderOut.refund.setEnabled(false);
                    viewHolderOut.wait.setVisibility(View.VISIBLE);
                }else {
                    viewHolderOut.wait.setVisibility(View.GONE);
                    viewHolderOut.refund.setEnabled(true);
                }

                // Rebound on every bind so the refund screen receives this row's trade.
                viewHolderOut.refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositApplyRefundActivity.actionStart(mContext, tradeData);
                    }
                });

                break;

            case ITEM_DEPOSIT_WAIT_PAY_TYPE:
                viewHolderWaitPay.ago.setText(DateUtils.getDateString(tradeData.getPaymentDate()));
                // Unpaid rows show the same negative total and payment date as paid rows; only the
                // button differs.
                viewHolderWaitPay.totalFee.setText("-" + NumberUtil.price(tradeData.getTotalFee()));
                imageViewUtils.displayCircleImage(mContext, collector.getAvatar(), viewHolderWaitPay.avatar);
                viewHolderWaitPay.name.setText(collector.getName());
                if (load != null) {
                    viewHolderWaitPay.desc.setVisibility(View.VISIBLE);
                    viewHolderWaitPay.desc.setText(load.getOrigin() + "-" + load.getDestination() + "/普货" + LoadUtils.getVehicleWeight((float) load.getWeight()));
                } else {
                    viewHolderWaitPay.desc.setVisibility(View.GONE);
                }
                // The pay screen receives the request's sender id, the total fee, the request and
                // message ids, and the order, all captured at bind time.
                viewHolderWaitPay.pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositPayActivity.actionStart(mContext, request.getSenderId(), tradeData.getTotalFee(), request.getRequestId(), request.getMsgId(), order);
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        TradeData tradeData = getItem(position);
        int parId = tradeData.getPayerId();
        int collectorId = tradeData.getCollectorId();
        int result;
        if (collectorId == mCurrentUid) {
            result=  ITEM_DEPOSIT_IN_TYPE;

        } else if (parId == mCurrentUid) {
            if(tradeData.getStatus() == 0 || tradeData.getStatus() == 1) {
                result = ITEM_DEPOSIT_WAIT_PAY_TYPE;
            } else {
                result = ITEM_DEPOSIT_OUT_TYPE;
            }

        }else {
            result = ITEM_ERROR_TYPE;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Three recycle pools, one for each type from 0 to 2.
        return 3;
    }

    /**
     * Appends the trades after the current ones and redraws the list.
     */
    public void addAll(List<TradeData> elem) {
        mTradeDataList.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to elem by TradeData's equals, then redraws.
     */
    public void remove(TradeData elem) {
        mTradeDataList.remove(elem);
        notifyDataSetChanged();
    }

    /**
     * Removes by position. An out-of-range index throws before the redraw, and an Integer argument
     * selects the object overload instead.
     */
    public void remove(int index) {
        mTradeDataList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Refills the same list object so the caller's list stays shared. Passing this adapter's own
     * list leaves it empty.
     */
    public void replaceAll(List<TradeData> elem) {
        mTradeDataList.clear();
        mTradeDataList.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, so the list view then shows no rows.
     */
    public void clear() {
        mTradeDataList.clear();
        notifyDataSetChanged();
    }
}
