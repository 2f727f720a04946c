package co.landatec.apps.assistant.widget.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * The clock face of TimePickerDialog: holds an android.widget.TimePicker and reports which hour and
 * minute it shows.
 */
public class RadialPickerLayout extends FrameLayout {

    /**
     * Told whenever the shown hour or minute changes; minuteChanged is true when the minute moved.
     */
    public interface OnValueSelectedListener {
        public void onValueSelected(int hourOfDay, int minute, boolean minuteChanged);
    }

    private TimePicker mTimePicker;
    private int mHour;
    private int mMinute;
    private OnValueSelectedListener mListener;

    public RadialPickerLayout(Context context) {
        super(context);
        init(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTimePicker = new TimePicker(context);
        addView(mTimePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                boolean minuteChanged = minute != mMinute;
                mHour = hourOfDay;
                mMinute = minute;
                if (mListener != null) {
                    mListener.onValueSelected(hourOfDay, minute, minuteChanged);
                }
            }
        });
    }

    public void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        mHour = hourOfDay;
        mMinute = minute;
        mTimePicker.setIs24HourView(is24HourMode);
        setTime(hourOfDay, minute);
    }

    public void setTime(int hourOfDay, int minute) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
        mHour = hourOfDay;
        mMinute = minute;
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        mListener = listener;
    }

    public int getHours() {
        return mHour;
    }

    public int getMinutes() {
        return mMinute;
    }
}
