/*
 * Backs a list of deposit requests, drawing each `RequestData` as a collect, refund or detain row
 * according to its request type (0, 1 or 2). `getView` either inflates the row for that type and
 * caches its child views in a type-specific holder kept in the view's tag, or takes the holder
 * back from a recycled view. It then fills in sender avatar and name, creation time, fee, a
 * description and a live expiry countdown, and makes the message body open the matching detail
 * screen. `addAll`, both `remove` overloads, `replaceAll` and `clear` change the list in place and
 * call `notifyDataSetChanged` so the list redraws.
 */
package co.landatec.apps.assistant.deposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.deposit.activity.DepositCollectDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositDetainDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositRefundDetailActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.ui.RequestExpiredCountDownTimer;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DepositRequestsAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so the mutation methods
	 * below change that same list object.
	 */
	private List<RequestData> mRequests = new ArrayList<>();
	private Context mContext;
	private int mCurrentUid;
	// inflater
	private LayoutInflater mLayoutInflater;

	/**
	 * One helper instance loads the circular sender avatars for every row.
	 */
	private ImageViewUtils imageViewUtils = new ImageViewUtils();

	/**
	 * `getItemViewType` maps a request type onto these values; an unrecognised request type yields
	 * `ITEM_ERROR_TYPE`, which `getView` draws as an empty `View` with nothing filled in.
	 */
	private static final int ITEM_ERROR_TYPE = -1;
	private static final int ITEM_DEPOSIT_COLLECT_REQUEST_TYPE = 0;
	private static final int ITEM_DEPOSIT_APPLY_REFUND_REQUEST_TYPE = 1;
	private static final int ITEM_DEPOSIT_APPLY_DETAIN_REQUEST_TYPE = 2;

	public DepositRequestsAdapter(List<RequestData> requests, Context context) {
		this.mRequests = requests;
		this.mContext = context;
		mCurrentUid = UserController.getUid();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mRequests.size();
	}

	@Override
	public RequestData getItem(int position) {
		return mRequests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type gets a value; the other two stay null and are
		// touched only in their own fill branch.
		ViewHolderCollect viewHolderCollect = null;
		ViewHolderRefund viewHolderRefund = null;
		ViewHolderDetain viewHolderDetain = null;
		final RequestData r = getItem(position);
		ContactData senderCampany = r.getSender();
		OrderData order = r.getOrder();
		// Stays null when the request has no order; collect and detain rows then hide their
		// description.
		NewLoadData load = null;
		VehicleData senderVehicle = r.getSenderVehicle();
		if (order != null) {
			load = order.getLoad();
		}
		// This one value picks the layout and holder when inflating or reusing, and the fill
		// branch further down.
		int type = getItemViewType(position);

		// For a fresh view, each child is looked up once and kept in a holder set as the tag, so
		// later rebinds of a recycled view skip `findViewById`.
		if (convertView == null) {
			switch (type) {
			case ITEM_DEPOSIT_COLLECT_REQUEST_TYPE:
				convertView = mLayoutInflater.inflate(
						R.layout.item_deposit_collect_request, parent, false);
				viewHolderCollect = new ViewHolderCollect();
				viewHolderCollect.msgBody = (LinearLayout) convertView
						.findViewById(R.id.layout_msg_body);
				viewHolderCollect.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				viewHolderCollect.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolderCollect.requestTime = (TextView) convertView
						.findViewById(R.id.txt_request_time);
				viewHolderCollect.totalFee = (TextView) convertView
						.findViewById(R.id.txt_total_fee);
				viewHolderCollect.desc = (TextView) convertView
						.findViewById(R.id.txt_desc);
				viewHolderCollect.expiredTime = (TextView) convertView
						.findViewById(R.id.txt_expired_time);
				convertView.setTag(viewHolderCollect);
				break;
			case ITEM_DEPOSIT_APPLY_REFUND_REQUEST_TYPE:
				convertView = mLayoutInflater.inflate(
						R.layout.item_deposit_refund_request, parent, false);
				viewHolderRefund = new ViewHolderRefund();
				viewHolderRefund.msgBody = (LinearLayout) convertView
						.findViewById(R.id.layout_msg_body);
				viewHolderRefund.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				viewHolderRefund.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolderRefund.requestTime = (TextView) convertView
						.findViewById(R.id.txt_request_time);
				viewHolderRefund.refundFee = (TextView) convertView
						.findViewById(R.id.txt_refund_fee);
				viewHolderRefund.desc = (TextView) convertView
						.findViewById(R.id.txt_desc);
				viewHolderRefund.expiredTime = (TextView) convertView
						.findViewById(R.id.txt_expired_time);
				convertView.setTag(viewHolderRefund);
				break;
			case ITEM_DEPOSIT_APPLY_DETAIN_REQUEST_TYPE:
				convertView = mLayoutInflater.inflate(
						R.layout.item_deposit_detain_request, parent, false);
				viewHolderDetain = new ViewHolderDetain();
				viewHolderDetain.msgBody = (LinearLayout) convertView
						.findViewById(R.id.layout_msg_body);
				viewHolderDetain.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				viewHolderDetain.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolderDetain.requestTime = (TextView) convertView
						.findViewById(R.id.txt_request_time);
				viewHolderDetain.detainFee = (TextView) convertView
						.findViewById(R.id.txt_detain_fee);
				viewHolderDetain.desc = (TextView) convertView
						.findViewById(R.id.txt_desc);
				viewHolderDetain.reason = (TextView) convertView
						.findViewById(R.id.txt_reason);
				viewHolderDetain.expiredTime = (TextView) convertView
						.findViewById(R.id.txt_expired_time);
				convertView.setTag(viewHolderDetain);
				break;
			default:
				// An unknown type gets a bare `View` with no tag, and no fill branch below matches
				// it.
				convertView = new View(mContext);
				break;
			}
		} else {
			// The list only hands back a recycled view of the same view type, so the tag cast
			// matches the holder class that was stored for it.
			switch (type) {
			case ITEM_DEPOSIT_COLLECT_REQUEST_TYPE:
				viewHolderCollect = (ViewHolderCollect) convertView.getTag();
				break;
			case ITEM_DEPOSIT_APPLY_REFUND_REQUEST_TYPE:
				viewHolderRefund = (ViewHolderRefund) convertView.getTag();
				break;
			case ITEM_DEPOSIT_APPLY_DETAIN_REQUEST_TYPE:
				viewHolderDetain = (ViewHolderDetain) convertView.getTag();
				break;
			}
		}

		// update data
		switch (type) {
		case ITEM_DEPOSIT_COLLECT_REQUEST_TYPE:
			imageViewUtils.displayCircleImage(mContext,
					senderCampany.getAvatar(), viewHolderCollect.avatar);
			viewHolderCollect.name.setText(senderCampany.getName());
			viewHolderCollect.requestTime.setText(DateUtils.getDateString(r
					.getCreatedDate()));
			// The fee is the yuan sign followed by `NumberUtil.price` of the total fee.
			viewHolderCollect.totalFee.setText("￥"
					+ NumberUtil.price(r.getTotalFee()));
			// Visibility is set in both branches because a recycled row may still carry the hidden
			// or shown state left by a different request.
			if (load != null) {
				viewHolderCollect.desc.setVisibility(View.VISIBLE);
				// Built as origin-destination/普货 + weight + 吨, e.g. origin "A" and destination "B"
				// start the text with "A-B/".
				viewHolderCollect.desc.setText(load.getOrigin() + "-"
						+ load.getDestination() + "/" + "普货" + load.getWeight()
						+ "吨");
			} else {
				viewHolderCollect.desc.setVisibility(View.GONE);
			}
			// A new listener is attached on each bind and captures this row's request, so a tap
			// opens the current request rather than the one the recycled view showed before.
			viewHolderCollect.msgBody.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DepositCollectDetailActivity.actionStart(mContext,
									r);
						}
					});
			// expired time
			startCountDown(viewHolderCollect.expiredTime, r.getExpiredTime());
			break;
		case ITEM_DEPOSIT_APPLY_REFUND_REQUEST_TYPE:
			imageViewUtils.displayCircleImage(mContext,
					senderCampany.getAvatar(), viewHolderRefund.avatar);
			viewHolderRefund.name.setText(senderCampany.getName());
			viewHolderRefund.requestTime.setText(DateUtils.getDateString(r
					.getCreatedDate()));
			viewHolderRefund.refundFee.setText("￥"
					+ NumberUtil.price(r.getTotalFee()));
			// Refund rows describe the sender's vehicle instead of a load: plate number, then the
			// length and vehicle type as formatted by `LoadUtils`, separated by slashes.
			viewHolderRefund.desc.setText(senderVehicle.getPlateNumber() + "/"
					+ LoadUtils.getVehicleLength(senderVehicle.getLength())
					+ "/"
					+ LoadUtils.getVehicleType(mContext,
							senderVehicle.getType()));
			viewHolderRefund.msgBody.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DepositRefundDetailActivity.actionStart(mContext,
									r);
						}
					});
			startCountDown(viewHolderRefund.expiredTime, r.getExpiredTime());
			break;
		case ITEM_DEPOSIT_APPLY_DETAIN_REQUEST_TYPE:
			imageViewUtils.displayCircleImage(mContext,
					senderCampany.getAvatar(), viewHolderDetain.avatar);
			viewHolderDetain.name.setText(senderCampany.getName());
			viewHolderDetain.requestTime.setText(DateUtils.getDateString(r
					.getCreatedDate()));
			viewHolderDetain.detainFee.setText("￥"
					+ NumberUtil.price(r.getTotalFee()));
			if (load != null) {
				viewHolderDetain.desc.setVisibility(View.VISIBLE);
				viewHolderDetain.desc.setText(load.getOrigin() + "-"
						+ load.getDestination() + "/" + "普货" + load.getWeight()
						+ "吨");
			} else {
				viewHolderDetain.desc.setVisibility(View.GONE);
			}
			// The detain reason is the request message with a "原因：" prefix.
			viewHolderDetain.reason.setText("原因：" + r.getRequestMsg());
			viewHolderDetain.msgBody.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DepositDetainDetailActivity.actionStart(mContext,
									r);
						}
					});
			startCountDown(viewHolderDetain.expiredTime, r.getExpiredTime());
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		RequestData request = getItem(position);
		int type = ITEM_ERROR_TYPE;

		// Request type 0 maps to collect, 1 to refund and 2 to detain; any other value leaves the
		// error type.
		switch (request.getRequestType()) {
		case 1:
			type = ITEM_DEPOSIT_APPLY_REFUND_REQUEST_TYPE;
			break;
		case 2:
			type = ITEM_DEPOSIT_APPLY_DETAIN_REQUEST_TYPE;
			break;
		case 0:
			type = ITEM_DEPOSIT_COLLECT_REQUEST_TYPE;
			break;
		default:
			break;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Counts only the three real row types; the error type is not among them.
		return 3;
	}

	public void addAll(List<RequestData> requests) {
		mRequests.addAll(requests);
		notifyDataSetChanged();
	}

	public void remove(RequestData request) {
		// Removes the first element equal to the given request, per `List.remove(Object)`.
		mRequests.remove(request);
		notifyDataSetChanged();
	}

	public void remove(int index) {
		// Removes by position, so the index must be within `0` to `getCount()-1`.
		mRequests.remove(index);
		notifyDataSetChanged();
	}

	public void replaceAll(List<RequestData> requests) {
		// Refills the existing list object in place rather than swapping in the given one.
		mRequests.clear();
		mRequests.addAll(requests);
		notifyDataSetChanged();
	}

	public void clear() {
		mRequests.clear();
		notifyDataSetChanged();
	}

	/**
	 * Child views of a collect row, found once when the row is inflated and reused on every
	 * rebind.
	 */
	class ViewHolderCollect {
		LinearLayout msgBody;
		ImageView avatar;
		TextView name;
		TextView requestTime;
		TextView totalFee;
		TextView desc;
		TextView pay;
		TextView expiredTime; // 过期时间
	}

	/**
	 * Child views of a refund row, kept in the row's tag between binds.
	 */
	class ViewHolderRefund {
		LinearLayout msgBody;
		ImageView avatar;
		TextView name;
		TextView requestTime;
		TextView refundFee;
		TextView desc;
		TextView address;
		ImageView pic;
		TextView refund;
		TextView expiredTime; // 过期时间
	}

	/**
	 * Child views of a detain row, including the reason text, kept in the row's tag between binds.
	 */
	class ViewHolderDetain {
		LinearLayout msgBody;
		ImageView avatar;
		TextView name;
		TextView requestTime;
		TextView detainFee;
		TextView desc;
		TextView detain;
		TextView reason;
		TextView expiredTime; // 过期时间
	}

	/**
	 * A recycled row's earlier countdown is cancelled first, so the row shows only its own.
	 */
	private void startCountDown(TextView expiredTime, long expiry) {
		Object old = expiredTime.getTag();
		if (old instanceof RequestExpiredCountDownTimer) {
			((RequestExpiredCountDownTimer) old).cancel();
		}
		// The remaining time is the expiry minus the current epoch time in milliseconds, ticking
		// every 1000 ms. For example, an expiry 90,000 ms ahead starts a 90-second countdown.
		RequestExpiredCountDownTimer timer = new RequestExpiredCountDownTimer(expiredTime,
				expiry - new Date().getTime(), 1000);
		timer.start();
		// The timer is kept on the text view so the next bind of this recycled row can find and
		// cancel it.
		expiredTime.setTag(timer);
	}
}
