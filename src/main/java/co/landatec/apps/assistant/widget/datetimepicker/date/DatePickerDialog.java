package co.landatec.apps.assistant.widget.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import co.landatec.apps.assistant.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog that lets the user pick a day between the year range's first and last day. The OK
 * button, or a tap on a day when setCloseOnSingleTapDay(true), hands the day to the
 * OnDateSetListener (month 0-based) and closes the dialog.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController {

    public interface OnDateSetListener {
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    public interface OnDateChangedListener {
        public void onDateChanged();
    }

    private static final int DEFAULT_MIN_YEAR = 1900;
    private static final int DEFAULT_MAX_YEAR = 2100;

    private OnDateSetListener mCallBack;
    private List<OnDateChangedListener> mListeners = new ArrayList<OnDateChangedListener>();
    private SimpleMonthAdapter.CalendarDay mSelectedDay = new SimpleMonthAdapter.CalendarDay();
    private int mMinYear = DEFAULT_MIN_YEAR;
    private int mMaxYear = DEFAULT_MAX_YEAR;
    private boolean mVibrate = true;
    private boolean mCloseOnSingleTapDay = false;
    private DatePicker mDatePicker;

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_MIN_YEAR = "min_year";
    private static final String KEY_MAX_YEAR = "max_year";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_CLOSE_ON_SINGLE_TAP_DAY = "close_on_single_tap_day";

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day,
                                               boolean vibrate) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.mCallBack = onDateSetListener;
        datePickerDialog.mSelectedDay.setDay(year, month, day);
        datePickerDialog.mVibrate = vibrate;
        return datePickerDialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        mCloseOnSingleTapDay = closeOnSingleTapDay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedDay.setDay(savedInstanceState.getInt(KEY_YEAR), savedInstanceState.getInt(KEY_MONTH),
                    savedInstanceState.getInt(KEY_DAY));
            mMinYear = savedInstanceState.getInt(KEY_MIN_YEAR);
            mMaxYear = savedInstanceState.getInt(KEY_MAX_YEAR);
            mVibrate = savedInstanceState.getBoolean(KEY_VIBRATE);
            mCloseOnSingleTapDay = savedInstanceState.getBoolean(KEY_CLOSE_ON_SINGLE_TAP_DAY);
        }
        if (mCallBack == null && getTargetFragment() instanceof OnDateSetListener) {
            mCallBack = (OnDateSetListener) getTargetFragment();
        } else if (mCallBack == null && getActivity() instanceof OnDateSetListener) {
            mCallBack = (OnDateSetListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDatePicker != null) {
            mSelectedDay.setDay(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        outState.putInt(KEY_YEAR, mSelectedDay.year);
        outState.putInt(KEY_MONTH, mSelectedDay.month);
        outState.putInt(KEY_DAY, mSelectedDay.day);
        outState.putInt(KEY_MIN_YEAR, mMinYear);
        outState.putInt(KEY_MAX_YEAR, mMaxYear);
        outState.putBoolean(KEY_VIBRATE, mVibrate);
        outState.putBoolean(KEY_CLOSE_ON_SINGLE_TAP_DAY, mCloseOnSingleTapDay);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.widget_date_picker_dialog, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.widget_date_picker);

        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(mMinYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(mMaxYear, Calendar.DECEMBER, 31);
        mDatePicker.setMinDate(min.getTimeInMillis());
        mDatePicker.setMaxDate(max.getTimeInMillis());

        mDatePicker.init(mSelectedDay.year, mSelectedDay.month, mSelectedDay.day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (year != mSelectedDay.year) {
                            onYearSelected(year);
                        }
                        onDayOfMonthSelected(year, month, day);
                    }
                });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.widget_picker_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDone();
                    }
                })
                .setNegativeButton(R.string.widget_picker_cancel, null)
                .create();
    }

    private void onDone() {
        if (mDatePicker != null) {
            mSelectedDay.setDay(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mCallBack != null) {
            mCallBack.onDateSet(this, mSelectedDay.year, mSelectedDay.month, mSelectedDay.day);
        }
        dismiss();
    }

    private void updatePickers() {
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged();
        }
    }

    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public int getMinYear() {
        return mMinYear;
    }

    @Override
    public int getMaxYear() {
        return mMaxYear;
    }

    @Override
    public void onYearSelected(int year) {
        mSelectedDay.setDay(year, mSelectedDay.month, mSelectedDay.day);
        updatePickers();
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mSelectedDay.setDay(year, month, day);
        updatePickers();
        tryVibrate();
        if (mCloseOnSingleTapDay) {
            onDone();
        }
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener dateChangedListener) {
        mListeners.add(dateChangedListener);
    }

    @Override
    public void tryVibrate() {
        if (mVibrate && mDatePicker != null) {
            mDatePicker.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public int getFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }
}
