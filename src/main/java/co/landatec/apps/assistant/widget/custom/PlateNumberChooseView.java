/*
 * A custom LinearLayout that collects a vehicle plate as a province abbreviation plus a
 * six-character code, then asks the vehicle API whether that plate exists. On construction it
 * inflates its layout, wires listeners and opens a full-screen province popup after a short delay.
 * Picking a province fills the prefix field, closes the popup and moves focus and the soft
 * keyboard to the code field. The next button is enabled only when the code has six characters; on
 * click the plate is validated, sent to the server, and the result is handed to the registered
 * NextOnClickListener.
 */
package co.landatec.apps.assistant.widget.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.util.AllCapTransformationMethod;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.adapter.ProvinceAbbrAdapter;

import com.alibaba.fastjson.TypeReference;

import java.util.regex.Pattern;

public class PlateNumberChooseView extends LinearLayout {

    /**
     * Receives the result of the existence check: hasData is true when the server returned an
     * existing vehicle record, and false when a new VehicleData holding only the plate is passed.
     */
    public interface NextOnClickListener {
        public void next(boolean hasData, VehicleData vehicleData);
    }

    private InputMethodManager mInputMethodManager;
    private View mView;

    private ClearEditText mClearEditText;
    private EditText mEditText;

    private GridView mGridView;
    private Button mBtn;
    private ImageButton mPrevBtn;

    private String[] mProvinceItems;


    /**
     * Full plate (prefix plus code) saved on button click, so the asynchronous API callback can
     * read it after the request returns.
     */
    private String fPlateNumber;


    private Context mContext;

    /**
     * This constructor skips initView, so no view fields are set; only the two-argument
     * constructor makes the widget usable.
     */
    public PlateNumberChooseView(Context context) {
        super(context);
    }

    public PlateNumberChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mContext = context;
        mProvinceItems = getResources().getStringArray(R.array.provinces_item);
        initView();

    }

    private void initView() {
        // The popup content view must be inflated before createPopupWindow runs, because that
        // method uses it as the popup's content; the grid is then looked up inside it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_vehicle_add, this);

        mSubView = LayoutInflater.from(mContext).inflate(R.layout.popview_provinces, null);

        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_role_guide_exit, null);

        mPopupWindow = createPopupWindow();

        mEditText = (EditText) mView.findViewById(R.id.car_num_loc);
        mClearEditText = (ClearEditText) mView.findViewById(R.id.edit_add_carnum);
        mBtn = (Button) mView.findViewById(R.id.btn_save);
        mGridView = (GridView) mSubView.findViewById(R.id.gridview);

        mPrevBtn = (ImageButton) mView.findViewById(R.id.btn_back);

        setClearEditTextActionBind();
        setEditTextActionBind();
        setPopupWindowActionBind();
        setGridViewActionBind();
        setBtnActionBind();

        // Posts a delayed toggle message rather than showing the popup directly, so the anchor
        // view is attached to a window before showAsDropDown is called.
        showPopupWindow();
    }

    private void setClearEditTextActionBind() {
        // Kept unfocusable until a province is picked, so the keyboard does not open for the code
        // field first; resetClearEdit makes it focusable again.
        mClearEditText.setFocusable(false);
        mClearEditText.setTransformationMethod(new AllCapTransformationMethod());

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only enables the button at exactly six characters; isValidPlateNumber still
                // checks the pattern when it is clicked.
                if (s.length() == 6) {
                    mBtn.setEnabled(true);
                } else {
                    mBtn.setEnabled(false);
                }
            }
        });
    }

    private void setEditTextActionBind() {
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInputMethodManager.isActive()
                        && getActivity().getCurrentFocus() != null) {
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is closed so it
                    // does not cover the province grid.
                    mInputMethodManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(), 2);
                }
                // Message 0 toggles the popup: it hides it if showing and shows it otherwise, so
                // tapping the prefix field again closes the grid.
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
        });
        mEditText.setText("");
    }

    private void setPopupWindowActionBind() {
        // Replaces the dismiss listener set in createPopupWindow; both make the next button
        // visible again after hideBtn hid it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private Activity getActivity() {
        // Assumes the view's context is an Activity; any other context throws ClassCastException
        // here.
        return (Activity) mContext;
    }

    private PopupWindow mPopupWindow;
    private View mSubView;
    private Dialog mDialog;
    private View mDialogView;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mPopupWindow.isShowing()) {
                        hidePopupWindow();
                    } else {
                        hideBtn();
                        // Hides the next button while the grid is open and drops the popup 7dp
                        // below the code field.
                        mPopupWindow.showAsDropDown(mClearEditText, 0, Util.dipToPx(MainApplication.getInstance(), 7));
                        mPopupWindow.update();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private PopupWindow createPopupWindow() {
        PopupWindow popupWindow = new PopupWindow(PlateNumberChooseView.this);

        int statusBarHeight = 0;
        Rect frame = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is used as the status bar height. For example, a 1920px
        // display with frame.top 75 gives a popup height of 1845.
        statusBarHeight = frame.top;

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int popupWidth = display.getWidth();
        int popupHeight = display.getHeight() - statusBarHeight;

        popupWindow.setContentView(mSubView);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);
        // A focusable popup with a background drawable lets outside touches and the back key
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showBtn();
            }
        });
        return popupWindow;
    }

    private void setGridViewActionBind() {
        ProvinceAbbrAdapter adapter = new ProvinceAbbrAdapter(mContext, mProvinceItems);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores any id whose remainder mod 5 is 4 (4, 9, 14, …) and any empty entry in
                // the provinces array; these cells fill nothing and leave the popup open.
                if ((int) id % 5 == 4 || mProvinceItems[(int) id].equals(""))
                    return;
                updateEditText(mProvinceItems[(int) id]);
                hidePopupWindow();
                resetClearEdit();
            }
        });
    }

    private void showBtn() {
        this.mBtn.setVisibility(View.VISIBLE);
    }

    private void hideBtn() {
        this.mBtn.setVisibility(View.GONE);
    }

    private void showPopupWindow() {
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    private void updateEditText(String item) {
        mEditText.setText(item);
    }

    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }


    private void resetClearEdit() {
        mClearEditText.setFocusableInTouchMode(true);
        mClearEditText.setFocusable(true);
        mClearEditText.requestFocus();
        // Focus is requested again after 100ms, and the keyboard is shown then, because right
        // after the popup dismisses the field may not be ready to take input.
        mClearEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClearEditText.requestFocus();
                mInputMethodManager.showSoftInput(mClearEditText, 0);
            }
        }, 100);
    }

    private void setBtnActionBind() {
        mBtn.setEnabled(false);

        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                String loc = mEditText.getText().toString();
                String plateNumber = mClearEditText.getText().toString();
                if (isValidPlateNumber(plateNumber, loc)) {
                    // The concatenated plate is stored before the request so the callback can
                    // upper-case it into the VehicleData passed on.
                    fPlateNumber = loc + plateNumber;
                    checkPlateNumberExist(loc + plateNumber);
                }
            }
        });
    }

    private boolean isValidPlateNumber(String plateNumber, String loc) {
        // The code must be six characters: a first letter other than i or o in either case, then
        // five letters or digits. For example, "AB1234" passes and "IB1234" fails; the province
        // prefix must also be non-empty.
        if (plateNumber != null && plateNumber.length() > 0
                && Pattern.matches("([a-z&&[^io]]|([A-Z&&[^IO]]))([a-z]|[0-9]|[A-Z]){5}", plateNumber)
                && (loc != null && loc.length() > 0)) {
            return true;
        } else {
            showToast(getResources().getString(R.string.plate_number_choose_view_02));
            return false;
        }
    }

    public enum PrevActionType {
        RoleGuide
    }

    private NextOnClickListener mNextOnClickListener;

    public void setPrevBtnActionBind(OnClickListener onClickListener) {
        this.mPrevBtn.setOnClickListener(onClickListener);
    }

    public void setNextBtnText(int id) {
        this.mBtn.setText(id);
    }

    public void setNextOnClickListener(NextOnClickListener nextOnClickListener) {
        this.mNextOnClickListener = nextOnClickListener;
    }

    /**
     * An already bound plate only shows a toast. NOT_EXIST yields next(false, …) with a new
     * VehicleData, and any other status parses the returned vehicle and yields next(true, …).
     * setNextOnClickListener must have been called before a response arrives.
     */
    private void checkPlateNumberExist(String plateNumber) {
        ApiFactory.vehicleApi().checkPlateNumberExist(plateNumber, new JsonResultHandler<VehicleData>() {
            @Override
            public void onSuccess(int statusCode, String content) {
                result = JsonDataResult.newResult(content);
                if (result.getStatus() == Status.EXIST_AND_BINDED.getValue()) {
                    showToast(getResources().getString(R.string.plate_number_choose_view_01));
                } else if (result.getStatus() == Status.NOT_EXIST.getValue()) {
                    handleJsonData(null);
                } else {
                    handleJsonData((JsonDataResult) result);
                }
            }

            @Override
            public void handleJsonData(JsonDataResult<VehicleData> jsonDataResult) {
                if (jsonDataResult != null) {
                    VehicleData vehicleData = jsonDataResult.getData(new TypeReference<VehicleData>() {
                    });
                    vehicleData.setPlateNumber(fPlateNumber.toUpperCase());

                    mNextOnClickListener.next(true, vehicleData);
                } else {
                    VehicleData vehicleData = new VehicleData();
                    vehicleData.setPlateNumber(fPlateNumber.toUpperCase());

                    mNextOnClickListener.next(false, vehicleData);
                }
            }
        });
    }

    private void showToast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }
}
