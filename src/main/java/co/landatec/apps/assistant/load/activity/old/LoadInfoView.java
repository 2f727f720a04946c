/*
 * Wraps an existing RelativeLayout that shows one load's details, with cancel and accept buttons.
 * show fills the layout lazily on its first call through initViewWithData, guarded by inited, and
 * then makes it visible. hide and isShow only set or read the layout's visibility. Cancel opens a
 * multi-choice dialog; its checks land in the choices array and are sent to
 * DispatchController.cancelLoad as a 1-based comma list. Accept starts OrderCreateActivity with
 * the load. Vehicle type and length are stored as comma-separated indices, which getString maps to
 * labels from resource arrays.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.load.DispatchController;
import co.landatec.apps.assistant.order.activity.OrderCreateActivity;
import co.landatec.apps.lib.util.StringUtils;

import java.text.SimpleDateFormat;

@Deprecated
public class LoadInfoView {
	private Context mContext;
	private RelativeLayout mLayout;
	private LoadData mLoadData;
	/**
	 * Gives a two-digit month-day and a 24-hour hour:minute, with no year, for the pickup and
	 * delivery times.
	 */
	private SimpleDateFormat spf = new SimpleDateFormat("MM-dd HH:mm");

	private boolean inited = false;

	/**
	 * Indexed by position in the load_cancel_reason array. The dialog writes each check into this
	 * array, and it is never reset, so earlier choices stay checked the next time the dialog
	 * opens.
	 */
	private boolean[] choices = { false, false, false };

	public LoadInfoView(Context context, RelativeLayout layout, LoadData loadData) {
		mLoadData = loadData;
		mContext = context;
		mLayout = layout;
	}

	public void initViewWithData() {
		// load type 1: container, 2: full truck load
		if (mLoadData.getLoadType() == 1) {
			String[] boxesType = mContext.getResources().getStringArray(R.array.container_types);
			LinearLayout layout = (LinearLayout) mLayout.findViewById(R.id.linear_type);
			layout.setVisibility(View.GONE);
			LinearLayout boxTypeLayout = (LinearLayout) mLayout.findViewById(R.id.linear_boxtype);
			boxTypeLayout.setVisibility(View.VISIBLE);
			TextView txtBoxType = (TextView) boxTypeLayout.findViewById(R.id.txt_boxtype);
			String boxType = "未知";
			// A container type outside the array's range throws, is caught and printed, and the
			// default label is kept.
			try {
				boxType = boxesType[mLoadData.getContainerType()];

			} catch (Exception e) {
				e.printStackTrace();
			}

			txtBoxType.setText(boxType);

			// Container loads also hide the length row and the last row, since only the box type
			// applies to them.
			LinearLayout layout1 = (LinearLayout) mLayout.findViewById(R.id.linear_length);
			layout1.setVisibility(View.GONE);

			LinearLayout layout2 = (LinearLayout) mLayout.findViewById(R.id.last_line);
			layout2.setVisibility(View.GONE);
		} else if (mLoadData.getLoadType() == 2) {
			TextView txtTypes = (TextView) mLayout.findViewById(R.id.txt_type);
			// A truck type is written only when the source string is non-empty and maps to a
			// label. Otherwise the layout's existing text stays.
			if (!StringUtils.isEmpty(mLoadData.getVehicleType())) {
				String s = getString(mLoadData.getVehicleType(), R.array.truck_types);
				if (s != null) {
					txtTypes.setText(s);
				}
			}

			TextView txtLengths = (TextView) mLayout.findViewById(R.id.txt_length);
			if (!StringUtils.isEmpty(mLoadData.getVehicleLength())) {
				String s = getString(mLoadData.getVehicleLength(), R.array.truck_length);
				if (s != null) {
					txtLengths.setText(s);
				}
			}
		}

		TextView txtDetail = (TextView) mLayout.findViewById(R.id.txt_about);
		txtDetail.setText(mLoadData.getLoadDesc());

		TextView txtStartTime = (TextView) mLayout.findViewById(R.id.txt_starttime);

		TextView txtEndTime = (TextView) mLayout.findViewById(R.id.txt_arrivedtime);

		// With no pickup date, the start-time text is left as it was. The end time is cleared
		// first, so a missing delivery date shows blank.
		if (mLoadData.getPickupDate() != null) {
			txtStartTime.setText(spf.format(mLoadData.getPickupDate()));
		} 
		txtEndTime.setText("");
		if (mLoadData.getDeliverDate() != null) {
			txtEndTime.setText(spf.format(mLoadData.getDeliverDate()));
		}

		Button btnCancel = (Button) mLayout.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("取消的原因").setMultiChoiceItems(mContext.getResources().getStringArray(R.array.load_cancel_reason), choices, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					}

				}).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Builds 1-based reason numbers. For example, checks at positions 0 and 2
						// give "1,3," and then "1,3" after the trailing comma is removed.
						StringBuilder sb = new StringBuilder(200);
						for (int i = 0; i < choices.length; i++) {
							if (choices[i]) {
								sb.append(i + 1).append(",");
							}
						}
						String str = sb.toString();
						// With nothing checked the string is empty, which fails the length test,
						// so an empty reason list is passed to cancelLoad.
						if (str.length() > 1) {
							str = str.substring(0, str.length() - 1);
						}
						// 取消运单
						DispatchController.getInstance().cancelLoad(mLoadData.getLoadId(), str);

					}
				}).create();

				dialog.show();
			}
		});

		Button btnOk = (Button) mLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderCreateActivity.class);
				// The whole LoadData travels under the key "load" for the order screen to read.
				intent.putExtra("load", mLoadData);
				mContext.startActivity(intent);
			}
		});

		// Any status above 1 hides both actions, so cancel and accept are offered only at status 1
		// or lower.
		if (mLoadData.getStatus() > 1) {
			btnCancel.setVisibility(View.GONE);
			btnOk.setVisibility(View.GONE);
		}

		// The flag is set last, so if anything above throws, the next show call runs the whole
		// setup again.
		inited = true;

	}

	public void show() {
		if (!inited)
			initViewWithData();
		mLayout.setVisibility(View.VISIBLE);
	}
	
	public boolean isShow(){
	    return mLayout.getVisibility() == View.VISIBLE;
	}
	
	public void hide(){
	    mLayout.setVisibility(View.GONE);
	}

	/**
	 * Splits src on commas and uses each part as an index into the resource array. For example,
	 * "0,2" gives arr[0] and arr[2] joined by a comma. A non-numeric or out-of-range part throws
	 * and is not caught. Null comes back only when the split gives no parts, such as a string made
	 * only of commas.
	 */
	private String getString(String src, int id) {
		String[] arr = mContext.getResources().getStringArray(id);
		String[] strs = src.split(",");
		StringBuilder sb = new StringBuilder(200);
		for (String str : strs) {
			sb.append(arr[Integer.valueOf(str)]).append(",");
		}

		String ss = sb.toString();
		return ss.length() > 0 ? ss.substring(0, ss.length() - 1) : null;
	}
}
