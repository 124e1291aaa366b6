package com.taltevo.android.tools;

import com.taltevo.android.app.TaltevoApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Formats a time in milliseconds: "yyyy-MM-dd" when onlyDate is true, otherwise
     * "yyyy-MM-dd HH:mm:ss". Two times on the same calendar day give the same date string.
     */
    public static String getDateFromMill(long millis, boolean onlyDate) {
        String pattern = onlyDate ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The current year, e.g. 2017.
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The creation time of a post as the post list shows it (just now, minutes ago, today,
     * yesterday or a date; see DateUtils.formatTime). Empty when there is no time.
     */
    public static String format4Post(Date time) {
        if (null == time) {
            return "";
        }
        return DateUtils.formatTime(time.getTime(), TaltevoApp.getContext());
    }
}
