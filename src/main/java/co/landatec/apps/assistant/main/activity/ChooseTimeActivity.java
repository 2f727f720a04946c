/*
 * Shows a screen of preset reminder times plus a custom date-and-time picker, and returns the
 * chosen moment to the caller as an activity result. Each preset button computes a millisecond
 * timestamp, either from the current clock or as a fixed hour offset from today's midnight, and
 * passes it to response, which packs the value and a display string into the result and closes the
 * screen. The custom path is a two-step chain: the selector button opens the date dialog,
 * onDateSet stores the date in selectDate and opens the time dialog, and onTimeSet appends the
 * time, parses the full string and responds.
 */
package co.landatec.apps.assistant.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.datetimepicker.date.DatePickerDialog;
import co.landatec.apps.assistant.widget.datetimepicker.time.RadialPickerLayout;
import co.landatec.apps.assistant.widget.datetimepicker.time.TimePickerDialog;
import co.landatec.apps.lib.activity.StatFragmentActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseTimeActivity extends StatFragmentActivity implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Today's date as "yyyy-MM-dd", captured once in initView; every midnight-based preset below
     * builds on it.
     */
    private String today;
    /**
     * Holds only the date part after onDateSet, then the full "date time" string once onTimeSet
     * appends to it.
     */
    private String selectDate;
    private static final String TIMEPICKER_TAG = "timepicker";
    private static final String DATEPICKER_TAG = "datepicker";

    private static final String EXTRA_TITLE = "choose_time_title";
    public static final int TIME_CODE = 3;

    public static final String EXTRA_LONG_TIME = "long_time";
    public static final String EXTRA_STR_TIME = "str_time";

    /**
     * Parses the full date-time strings built from today and selectDate, using the device's
     * default time zone.
     */
    private SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat spf1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Month, day, hour and minute text sent back in EXTRA_STR_TIME for display.
     */
    private SimpleDateFormat spf2 = new SimpleDateFormat("MM月dd日 HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_time);

        initView();

    }

    private void initView() {
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));

        // Every preset below that starts from today + " 00:00:00" depends on this value.
        today = spf1.format(new Date());
        LinearLayout btnTwoHoursLater = (LinearLayout) findViewById(R.id.btn_two_hour_later);
        btnTwoHoursLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 * 60 * 60 * 1000 = 7,200,000 ms, so the result is exactly two hours after the
                // tap, not rounded to any hour.
                response(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
            }
        });

        LinearLayout btnSixHoursLater = (LinearLayout) findViewById(R.id.btn_six_hour_later);
        btnSixHoursLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response(System.currentTimeMillis() + 6 * 60 * 60 * 1000);
            }
        });

        LinearLayout btnTodayAfternoon = (LinearLayout) findViewById(R.id.btn_today_afternoon);
        // 18:00 today; the check below greys out and disables this option once that moment has
        // passed, so a disabled view receives no clicks. If parsing fails, the button stays
        // enabled.
        final String todayafternoon = today + " 18:00:00";
        try{
            Date d = spf.parse(todayafternoon);
            if(d.getTime() < System.currentTimeMillis()){
                btnTodayAfternoon.setEnabled(false);
                btnTodayAfternoon.setBackgroundColor(getResources().getColor(R.color.lineColor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        btnTodayAfternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    response(spf.parse(todayafternoon));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnNextMorning = (LinearLayout) findViewById(R.id.btn_next_morning);
        btnNextMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses today's midnight and adds (24 + 9) hours = 33 h, which is 09:00 tomorrow
                // when the day has no clock change. The sibling presets use the same pattern with
                // 36 h, 42 h, 57 h, 60 h and 66 h.
                String s = today + " 00:00:00";
                try {
                    Date dt = spf.parse(s);
                    response(dt.getTime() + 1000 * 60 * 60 * (24 + 9));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnNextNoon = (LinearLayout) findViewById(R.id.btn_next_noon);
        btnNextNoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = today + " 00:00:00";
                try {
                    Date dt = spf.parse(s);
                    response(dt.getTime() + 1000 * 60 * 60 * (24 + 12));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnNextAfternoon = (LinearLayout) findViewById(R.id.btn_next_afternoon);
        btnNextAfternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = today + " 00:00:00";
                try {
                    Date dt = spf.parse(s);
                    response(dt.getTime() + 1000 * 60 * 60 * (24 + 18));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnLastMorning = (LinearLayout) findViewById(R.id.btn_last_mornoing);
        btnLastMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = today + " 00:00:00";
                try {
                    Date dt = spf.parse(s);
                    // 48 + 9 = 57 hours after today's midnight, i.e. 09:00 two days from today.
                    // Like the 48 + 12 and 48 + 18 presets, it stays inside int range, since 66 h
                    // is 237,600,000 ms.
                    response(dt.getTime() + 1000 * 60 * 60 * (48 + 9));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnLastNoon = (LinearLayout) findViewById(R.id.btn_last_noon);
        btnLastNoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = today + " 00:00:00";
                try {
                    Date dt = spf.parse(s);
                    response(dt.getTime() + 1000 * 60 * 60 * (48 + 12));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnLastAfterNoon = (LinearLayout) findViewById(R.id.btn_last_afternoon);
        btnLastAfterNoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = today + " 00:00:00";
                try {
                    Date dt = spf.parse(s);
                    response(dt.getTime() + 1000 * 60 * 60 * (48 + 18));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Both dialogs start at the current date and time, and both are built once here and reused
        // each time the selector is tapped.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        // Limits the years the date dialog offers to 1985 through 2028.
        datePickerDialog.setYearRange(1985, 2028);
        datePickerDialog.setCloseOnSingleTapDay(false);

        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
        timePickerDialog.setVibrate(false);
        timePickerDialog.setCloseOnSingleTapMinute(false);

        LinearLayout btnTimeSelector = (LinearLayout) findViewById(R.id.btn_time_selector);
        btnTimeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
    }

    /**
     * Sends result code TIME_CODE (3) rather than RESULT_OK, so callers must check for 3. The long
     * extra carries epoch milliseconds and the string extra the spf2 rendering of the same
     * instant.
     */
    private void response(long time) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LONG_TIME,time);
        intent.putExtra(EXTRA_STR_TIME,spf2.format(new Timestamp(time)));
        setResult(TIME_CODE,intent);
        finish();
    }

    /**
     * Ignores a null Date, leaving the screen open with no result set.
     */
    private void response(Date dt) {
        if (dt != null) response(dt.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses a fixed default title string. The two-argument overload is the one that sets
     * EXTRA_TITLE, which initView shows in txt_title.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context,"提货时间");
    }

    public static Intent newIntent(Context context,String title) {
        Intent intent = new Intent(context, ChooseTimeActivity.class);
        intent.putExtra(EXTRA_TITLE,title);
        return intent;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month is zero-based, as with Calendar.MONTH, hence the + 1. Month index 2 and day 5
        // give "<year>-3-5"; spf's lenient numeric parsing accepts these unpadded fields.
        selectDate = year + "-" + (month + 1) + "-" + day;
        timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Relies on onDateSet having run first to set selectDate. Hour 9 and minute 5 append "
        // 9:5:00", which spf parses as 09:05:00.
        selectDate = selectDate + " " + hourOfDay + ":" + minute + ":00";
        try {
            response(spf.parse(selectDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The request code 3
     * matches TIME_CODE.
     */
    public static void actionStartForResult(Context context) {
        Intent intent = new Intent(context,ChooseTimeActivity.class);
        ((Activity)context).startActivityForResult(intent, 3);
    }
}
