package co.landatec.apps.assistant.widget.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;

import co.landatec.apps.assistant.R;

/**
 * A dialog that lets the user pick an hour and minute. The OK button, or a change of the minute
 * when setCloseOnSingleTapMinute(true), hands the time to the OnTimeSetListener and closes the
 * dialog.
 */
public class TimePickerDialog extends DialogFragment implements RadialPickerLayout.OnValueSelectedListener {

    public interface OnTimeSetListener {
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;
    private RadialPickerLayout mTimePicker;
    private int mInitialHourOfDay;
    private int mInitialMinute;
    private boolean mIs24HourMode;
    private boolean mVibrate = true;
    private boolean mCloseOnSingleTapMinute = false;

    private static final String KEY_HOUR_OF_DAY = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR_MODE = "is_24_hour_mode";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_CLOSE_ON_SINGLE_TAP_MINUTE = "close_on_single_tap_minute";

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        timePickerDialog.mCallback = callback;
        timePickerDialog.mInitialHourOfDay = hourOfDay;
        timePickerDialog.mInitialMinute = minute;
        timePickerDialog.mIs24HourMode = is24HourMode;
        timePickerDialog.mVibrate = vibrate;
        return timePickerDialog;
    }

    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute) {
        mCloseOnSingleTapMinute = closeOnSingleTapMinute;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mInitialHourOfDay = savedInstanceState.getInt(KEY_HOUR_OF_DAY);
            mInitialMinute = savedInstanceState.getInt(KEY_MINUTE);
            mIs24HourMode = savedInstanceState.getBoolean(KEY_IS_24_HOUR_MODE);
            mVibrate = savedInstanceState.getBoolean(KEY_VIBRATE);
            mCloseOnSingleTapMinute = savedInstanceState.getBoolean(KEY_CLOSE_ON_SINGLE_TAP_MINUTE);
        }
        if (mCallback == null && getTargetFragment() instanceof OnTimeSetListener) {
            mCallback = (OnTimeSetListener) getTargetFragment();
        } else if (mCallback == null && getActivity() instanceof OnTimeSetListener) {
            mCallback = (OnTimeSetListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HOUR_OF_DAY, mTimePicker != null ? mTimePicker.getHours() : mInitialHourOfDay);
        outState.putInt(KEY_MINUTE, mTimePicker != null ? mTimePicker.getMinutes() : mInitialMinute);
        outState.putBoolean(KEY_IS_24_HOUR_MODE, mIs24HourMode);
        outState.putBoolean(KEY_VIBRATE, mVibrate);
        outState.putBoolean(KEY_CLOSE_ON_SINGLE_TAP_MINUTE, mCloseOnSingleTapMinute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTimePicker = new RadialPickerLayout(getActivity());
        mTimePicker.initialize(mInitialHourOfDay, mInitialMinute, mIs24HourMode);
        mTimePicker.setOnValueSelectedListener(this);

        return new AlertDialog.Builder(getActivity())
                .setView(mTimePicker)
                .setPositiveButton(R.string.widget_picker_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDone();
                    }
                })
                .setNegativeButton(R.string.widget_picker_cancel, null)
                .create();
    }

    @Override
    public void onValueSelected(int hourOfDay, int minute, boolean minuteChanged) {
        if (mVibrate) {
            mTimePicker.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (minuteChanged && mCloseOnSingleTapMinute) {
            onDone();
        }
    }

    private void onDone() {
        if (mCallback != null) {
            mCallback.onTimeSet(mTimePicker, mTimePicker.getHours(), mTimePicker.getMinutes());
        }
        dismiss();
    }
}
