package co.landatec.apps.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them, and the day boundaries that loads and radars use.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Format of a day: "yyyy-MM-dd".
     */
    public static final SimpleDateFormat SDF4 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * The time as the format writes it.
     */
    public static String getDateString(SimpleDateFormat format, long time) {
        synchronized (format) {
            return format.format(new Date(time));
        }
    }

    /**
     * The time as "yyyy-MM-dd HH:mm".
     */
    public static String getDateString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The date as "yyyy-MM-dd HH:mm", or "" when there is none.
     */
    public static String getDateString(Date date) {
        if (date == null) {
            return "";
        }
        return getDateString(date.getTime());
    }

    /**
     * The day of the calendar as "yyyy-MM-dd".
     */
    public static String getDateString(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * The time of day as "HH:mm".
     */
    public static String getHoursMin(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Today at 00:00.
     */
    public static Date getMorning() {
        return getMorningNextDate(0);
    }

    /**
     * The day that is days after today, at 00:00.
     */
    public static Date getMorningNextDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Today at 00:00 in milliseconds.
     */
    public static long getTodayInMillis() {
        return getMorning().getTime();
    }

    /**
     * The date moved on by days, at the same time of day.
     */
    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * How long ago the time was: "刚刚" under a minute, then minutes, hours and days ("5分钟前",
     * "3小时前", "2天前").
     */
    public static String getTimeAgo(long time) {
        long span = System.currentTimeMillis() - time;
        if (span < MINUTE) {
            return "刚刚";
        } else if (span < HOUR) {
            return span / MINUTE + "分钟前";
        } else if (span < DAY) {
            return span / HOUR + "小时前";
        }
        return span / DAY + "天前";
    }

    /**
     * As getTimeAgo(long); "" when there is no date.
     */
    public static String getTimeAgo(Date date) {
        if (date == null) {
            return "";
        }
        return getTimeAgo(date.getTime());
    }

    /**
     * A short time for lists and chats: "HH:mm" today, "昨天" yesterday, "MM-dd" earlier this year
     * and "yyyy-MM-dd" before; with showTime the days other than today are followed by " HH:mm".
     */
    public static String toTime(long time, boolean showTime) {
        Date date = new Date(time);
        String hoursMin = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        String day;
        if (time >= getTodayInMillis()) {
            return hoursMin;
        } else if (time >= getMorningNextDate(-1).getTime()) {
            day = "昨天";
        } else {
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
            } else {
                day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            }
        }
        return showTime ? day + " " + hoursMin : day;
    }

    /**
     * A remaining time: "1小时05分09秒", or "05分09秒" under an hour.
     */
    public static String calcTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d小时%02d分%02d秒", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d分%02d秒", minutes, secs);
    }
}
