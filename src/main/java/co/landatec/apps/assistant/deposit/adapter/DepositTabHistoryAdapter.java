/*
 * Feeds a list view with finished deposit trades and picks one of four row layouts for each trade.
 * The choice depends on whether the signed-in user is the collector or the payer, and on whether
 * the refund or the detained status has reached 2. getItemViewType decides the layout. getView
 * inflates that layout only when no recycled row is offered, caches its child views in a
 * ViewHolder tag, then fills in the time, the amount, the counterpart's avatar and name, and a
 * description line. The adapter keeps the caller's list object, edits it in place and calls
 * notifyDataSetChanged after every change.
 */
package co.landatec.apps.assistant.deposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositTabHistoryAdapter extends BaseAdapter {
    /**
     * Backing list. The constructor replaces this default with the caller's list, so edits made
     * through this adapter also show up in the caller's list.
     */
    private List<TradeData>   mTradeDataList   = new ArrayList<>();
    /**
     * Shared helper that getView uses to draw each counterpart's avatar as a circle.
     */
    private ImageViewUtils    imageViewUtils   = new ImageViewUtils();

    /**
     * Returned by getItemViewType when no branch matches. getView then returns an empty View and
     * binds nothing to it.
     */
    private static final int ITEM_ERROR_TYPE = -1;
    /**
     * Row types 0 to 3 also index the list view's pools of recycled views, so they must stay below
     * getViewTypeCount.
     */
    private static final int ITEM_DEPOSIT_AGREE_REFUND_TYPE = 0;
    private static final int ITEM_DEPOSIT_RECEIVE_REFUND_TYPE = 1;
    private static final int ITEM_DEPOSIT_AGREE_DETAIN_TYPE = 2;
    private static final int ITEM_DEPOSIT_RECEIVE_DETAIN_TYPE = 3;

    private LayoutInflater    mLayoutInflater;
    private Context mContext;
    /**
     * User id read once in the constructor. Every row compares it with the trade's payer and
     * collector ids to choose its type.
     */
    private int               mCurrentUid;

    public DepositTabHistoryAdapter(List<TradeData> tradeDatas, Context context) {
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
     * Caches the five child views of an inflated row so rebinding skips findViewById. All four
     * history layouts use the same ids, so one holder class serves every type.
     */
    class ViewHolder {
        TextView  ago;
        TextView  totalFee;
        ImageView avatar;
        TextView  name;
        TextView  desc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        final TradeData tradeData = getItem(position);
        final ContactData payer = tradeData.getPayer();
        final VehicleData payerVehicle = tradeData.getPayerVehicle();
        final ContactData collector = tradeData.getCollector();
        final OrderData order = tradeData.getOrder();
        // The load is reached only through the order. A trade without an order leaves load null,
        // which hides the description on the load-based row types.
        NewLoadData load = null;
        if (order != null) {
            load = order.getLoad();
        }
        // The type is computed before the recycle check because the list view only hands back a
        // view built for the same type. That is what makes casting its tag to ViewHolder valid.
        int type = getItemViewType(position);
        if (null == convertView) {
            switch (type) {
                // The four branches differ only in the layout resource; each one looks up the same
                // five ids and stores the holder with setTag.
                case ITEM_DEPOSIT_AGREE_REFUND_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_history_refund_agreed, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolder.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    convertView.setTag(viewHolder);
                    break;
                case ITEM_DEPOSIT_RECEIVE_REFUND_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_history_refund_received, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolder.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    convertView.setTag(viewHolder);
                    break;
                case ITEM_DEPOSIT_AGREE_DETAIN_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_history_detain_agreed, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolder.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    convertView.setTag(viewHolder);
                    break;
                case ITEM_DEPOSIT_RECEIVE_DETAIN_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.item_deposit_history_detain_received, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ago = (TextView) convertView.findViewById(R.id.txt_time_ago);
                    viewHolder.totalFee = (TextView) convertView.findViewById(R.id.txt_total_fee);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    convertView.setTag(viewHolder);
                    break;
                default:
                    // A bare View with no tag and no holder. The binding switch below has no case
                    // for ITEM_ERROR_TYPE, so the null holder is never used.
                    convertView = new View(mContext);
                    break;
            }
        } else {
            // A recycled row reuses the holder that setTag stored when the view was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case ITEM_DEPOSIT_AGREE_REFUND_TYPE:
                // The user is the collector here, so the row shows the payer and describes the
                // payer's vehicle instead of the load.
                viewHolder.ago.setText(DateUtils.getDateString(tradeData.getRefundDate()));
                viewHolder.totalFee.setText(NumberUtil.price(tradeData.getRefundFee()));
                imageViewUtils.displayCircleImage(mContext, payer.getAvatar(), viewHolder.avatar);
                viewHolder.name.setText(payer.getName());

                // Visibility is set in both branches because a recycled row may still be hidden or
                // shown from the trade it displayed before.
                if (payerVehicle != null) {
                    viewHolder.desc.setVisibility(View.VISIBLE);
                    // Joins the plate number, the vehicle length passed through
                    // LoadUtils.getVehicleWeight, and the vehicle type resolved with the context,
                    // separated by slashes.
                    viewHolder.desc.setText(payerVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleWeight(payerVehicle.getLength()) + "/" + LoadUtils.getVehicleType(mContext, payerVehicle.getType()));
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }
                break;

            case ITEM_DEPOSIT_RECEIVE_REFUND_TYPE:
                viewHolder.ago.setText(DateUtils.getDateString(tradeData.getRefundDate()));
                viewHolder.totalFee.setText(NumberUtil.price(tradeData.getRefundFee()));
                // The user is the payer here, so the row shows the collector and describes the
                // order's load.
                imageViewUtils.displayCircleImage(mContext, collector.getAvatar(), viewHolder.avatar);
                viewHolder.name.setText(collector.getName());
                if (load != null) {
                    viewHolder.desc.setVisibility(View.VISIBLE);
                    // Formats origin-destination, a slash, a fixed Chinese label, the raw weight
                    // and a unit character. For example, origin A, destination B and weight 10
                    // give "A-B/", then the label, 10 and the unit.
                    viewHolder.desc.setText(load.getOrigin() + "-" + load.getDestination() + "/普货" + load.getWeight() + "吨");
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }
                break;

            case ITEM_DEPOSIT_AGREE_DETAIN_TYPE:
                viewHolder.ago.setText(DateUtils.getDateString(tradeData.getDetainedDate()));
                // Minus sign, because this type is chosen only when the user is the payer of a
                // detained deposit.
                viewHolder.totalFee.setText("-" + NumberUtil.price(tradeData.getDetainedFee()));
                imageViewUtils.displayCircleImage(mContext, collector.getAvatar(), viewHolder.avatar);
                viewHolder.name.setText(collector.getName());
                if (load != null) {
                    viewHolder.desc.setVisibility(View.VISIBLE);
                    viewHolder.desc.setText(load.getOrigin() + "-" + load.getDestination() + "/普货" + load.getWeight() + "吨");
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }
                break;

            case ITEM_DEPOSIT_RECEIVE_DETAIN_TYPE:
                viewHolder.ago.setText(DateUtils.getDateString(tradeData.getDetainedDate()));
                // Plus sign, because this type is chosen only when the user is the collector who
                // received the detained amount.
                viewHolder.totalFee.setText("+" + NumberUtil.price(tradeData.getDetainedFee()));
                imageViewUtils.displayCircleImage(mContext, payer.getAvatar(), viewHolder.avatar);
                viewHolder.name.setText(payer.getName());

                if (payerVehicle != null) {
                    viewHolder.desc.setVisibility(View.VISIBLE);
                    viewHolder.desc.setText(payerVehicle.getPlateNumber() + "/" + LoadUtils.getVehicleWeight(payerVehicle.getLength()) + "/" + LoadUtils.getVehicleType(mContext, payerVehicle.getType()));
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        TradeData tradeData = getItem(position);
        int collectorId = tradeData.getCollectorId();
        int payerId = tradeData.getPayerId();
        if(tradeData.getRefundStatus() == 2) {
            if (mCurrentUid == collectorId) {
                // 收款方
                return ITEM_DEPOSIT_AGREE_REFUND_TYPE;

            } else if (mCurrentUid == payerId) {
                // 付款方
                return ITEM_DEPOSIT_RECEIVE_REFUND_TYPE;
            }
        }

        // Also reached when the refund status is 2 but the user matched neither id. Here a
        // collector match gives the receive type and a payer match gives the agree type, the
        // reverse of the refund branch.
        if(tradeData.getDetainedStatus() == 2) {
            if (mCurrentUid == collectorId) {
                // 收款方
                return ITEM_DEPOSIT_RECEIVE_DETAIN_TYPE;

            } else if (mCurrentUid == payerId) {
                // 付款方
                return ITEM_DEPOSIT_AGREE_DETAIN_TYPE;
            }
        }
        return ITEM_ERROR_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Four recycle pools, one for each type from 0 to 3.
        return 4;
    }

    /**
     * Appends the trades after the current ones and redraws the list.
     */
    public void addAll(List<TradeData> elem) {
        mTradeDataList.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that equals elem by TradeData's equals. If none matches, only the
     * redraw happens.
     */
    public void remove(TradeData elem) {
        mTradeDataList.remove(elem);
        notifyDataSetChanged();
    }

    /**
     * Removes by position. An out-of-range index throws before notifyDataSetChanged runs, and an
     * Integer argument selects the object overload above instead.
     */
    public void remove(int index) {
        mTradeDataList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object instead of swapping the reference, so the caller's
     * list stays shared. Passing this adapter's own list leaves it empty, because it is cleared
     * before it is copied.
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
