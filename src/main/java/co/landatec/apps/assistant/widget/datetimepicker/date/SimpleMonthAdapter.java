package co.landatec.apps.assistant.widget.datetimepicker.date;

import java.util.Calendar;

/**
 * Holds the day value that DatePickerController hands around. The month grid itself is drawn by
 * android.widget.DatePicker inside DatePickerDialog.
 */
public class SimpleMonthAdapter {

    /**
     * A day of a month; month is 0-based, as in Calendar.
     */
    public static class CalendarDay {
        int year;
        int month;
        int day;

        public CalendarDay() {
            Calendar calendar = Calendar.getInstance();
            setDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
