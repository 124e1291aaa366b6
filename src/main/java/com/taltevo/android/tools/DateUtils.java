/*
 * Converts between Date values, epoch milliseconds and text in fixed date patterns, builds
 * relative time labels such as just now, minutes ago, today and yesterday from app string
 * resources, and formats countdowns. The methods are static and mostly independent. formatTime and
 * formatMsgTime share per-thread cached formatters held in the two ThreadLocal fields. The other
 * methods build a new SimpleDateFormat on each call. Formatting and the day boundaries follow the
 * device's default time zone.
 */
package com.taltevo.android.tools;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Each thread gets its own formatter because a SimpleDateFormat keeps mutable state. The
	 * static block fills these only for the thread that loads the class, so another thread first
	 * reads null, and the format methods then create and store its formatter.
	 */
	private static ThreadLocal<SimpleDateFormat> TMP_YEAR_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>();
	private static ThreadLocal<SimpleDateFormat> TMP_MONTH_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>();
	static {
		TMP_MONTH_DATE_FORMAT.set(new SimpleDateFormat("MM-dd HH:mm"));
		TMP_YEAR_DATE_FORMAT.set(new SimpleDateFormat("yy-MM-dd HH:mm"));
	}
	
	/**
	 * Equal in value to ONE_MINUTE (60000 ms); the relative-time methods use this one both as the
	 * just-now limit and as the minute divisor.
	 */
	public static final long JUST_MINUTE = 1 * 60 * 1000l;
	public static final long ONE_HOUR = 60 * 60 * 1000l;
	public static final long ONE_DAY = 24 * 60 * 60 * 1000l;
	public static final long ONE_MINUTE = 60 * 1000L;
	public static final String START_OF_A_DAY = "00:00:00";
	public static final String END_OF_A_DAY = "23:59:59";
	
	/**
	 * Returns null, after printing the stack trace, when the text does not parse as yyyy-MM-dd.
	 */
	public static Date changeStringToDate(String dateStr){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try{
			date = sdf.parse(dateStr);
		}
		catch (ParseException e){
			e.printStackTrace();
		}
		return date;
		
	}
	
	public static Date changeString2DateDetail(String dateStr) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// A null input skips parsing, so the method returns null without an exception; a parse
			// failure also yields null.
			if(null == dateStr) {
				
			} else {
				
				date = sdf.parse(dateStr);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;

	}

	public static String changeDate2String1(Date date){

		String dateString;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// A null date formats the current moment instead, so this method never needs a
		// caller-supplied date.
		if (date!=null){

			dateString = sdf.format(date);
		}
		else {

			dateString = sdf.format(getCurrentDate());
		}
		return dateString;

	}

    public static String changeDate2StringDetail(Date date){

        String dateString;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date!=null){

            dateString = sdf.format(date);
        }
        else {

            dateString = sdf.format(getCurrentDate());
        }
        return dateString;

    }

	public static String changeDate2String2(Date date){

		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");

		return sdf.format(date);

	}

	public static String changeDate2String3(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Falls back to now, as changeDate2String1 does, so a null date yields the current time.
		if (date == null) {
			date = getCurrentDate();
		}

		return sdf.format(date);
	}

	public static String changeDate2StringCN(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

		return sdf.format(date);
	}

	public static String changeDate2StringHourMinutes(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		return sdf.format(date);
	}

	public static String getCurrentTime(){

		String dateString;

        // Gives yyyy-MM-dd HH:mm:ss text for the current moment by reusing the detailed formatter.
        dateString = changeDate2StringDetail(new Date(System.currentTimeMillis()));
		return dateString;
	}

	public static String getTime(long timestamp){
		String dateString;

		dateString = changeDate2StringDetail(new Date(timestamp));
		return dateString;
	}

	//returns formatted time without detail year and millis
	public static String getTimeWithOutYearAndMillis(long timestamp){

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return  sdf.format(new Date(timestamp));

	}

	//returns in format: 12:10
	public static String getHourAndMinTime(long timestamp){

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return  sdf.format(new Date(timestamp));

	}

	/**
	 * get Current Date by timeStamp 
	 * @param timeStamp
	 * @return
	 */
	public static Date changLong2Date(long timeStamp){
		// Wraps epoch milliseconds; the result is the given instant, not necessarily the current
		// date.
		return new Date(timeStamp);
	}
	
	public static Date getCurrentDate() {
	    return new Date(System.currentTimeMillis());
	}
	
	public static String formatTime(Date targetTime, Context ctx){
		return formatTime(targetTime.getTime(), ctx);
	}
	
	/**
	 * Picks the first matching label, checking newest first. Up to 1 minute in the past gives the
	 * just-now string, and up to 1 hour gives whole minutes plus a suffix: 150000 ms ago gives
	 * 150000/60000 = 2. A future time fails both checks because delta is negative.
	 */
	public static String formatTime(long targetTime, Context ctx) {
		long now = System.currentTimeMillis();
		long delta = now - targetTime;

        if (delta > 0 && delta <= JUST_MINUTE) {
            String nowDesc = ctx.getResources().getString(R.string.date_utils_just);
            return nowDesc;
        }
		if (delta > 0 && delta <= ONE_HOUR) {
            String minuteAgoDesc = (now - targetTime) / JUST_MINUTE + ctx.getResources().getString(R.string.date_utils_one_minute);
            return minuteAgoDesc;
        }
		// Truncating now to local midnight lets both later checks measure from the start of today
		// rather than from the current instant.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		delta = targetTime - cal.getTimeInMillis();
		// Covers from midnight to just before the next midnight, including later times today. The
		// hour is not zero-padded but the minute is, so 9:05 renders as the today string followed
		// by 9:05.
		if (delta >= 0 && delta < 24 * ONE_HOUR) {
            cal.setTimeInMillis(targetTime);

            String timeText = "";
            if (cal.get(Calendar.MINUTE) < 10) {
                timeText = "0" + cal.get(Calendar.MINUTE);
            } else {
                timeText = "" + cal.get(Calendar.MINUTE);
            }
            String todayDesc = ctx.getResources().getString(R.string.date_utils_today) + cal.get(Calendar.HOUR_OF_DAY) + ":" + timeText;
            return todayDesc;
        }
		// The 24 hours before today's midnight count as yesterday.
		if (delta >= -24 * ONE_HOUR && delta < 0) {
			cal.setTimeInMillis(targetTime);
            String timeText = "";
            if (cal.get(Calendar.MINUTE) < 10) {
                timeText = "0" + cal.get(Calendar.MINUTE);
            } else {
                timeText = "" + cal.get(Calendar.MINUTE);
            }
            String yesterdayDesc = ctx.getResources().getString(R.string.date_utils_yesterday) + cal.get(Calendar.HOUR_OF_DAY) + ":" + timeText;
            return yesterdayDesc;
        }
		
		Date date = new Date(targetTime);
		SimpleDateFormat dateFormat;
        String dateStr;
		// Date.getYear counts from 1900, so the calendar year is offset to match. cal still holds
		// today's midnight here, because it is only moved inside the two branches that return. The
		// same year drops the year from the output, and other years use two digits.
		if(date.getYear() == cal.get(Calendar.YEAR) - 1900){
			dateFormat = TMP_MONTH_DATE_FORMAT.get();
			if (dateFormat == null) {
				dateFormat = new SimpleDateFormat("MM-dd HH:mm");
				TMP_MONTH_DATE_FORMAT.set(dateFormat);
			}
			dateStr =  dateFormat.format(date);
		}else{
			dateFormat = TMP_YEAR_DATE_FORMAT.get();
			if (dateFormat == null) {
				dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
				TMP_YEAR_DATE_FORMAT.set(dateFormat);
			}
			dateStr =  dateFormat.format(date);
		}
        return dateStr;
    }

    /**
     * Uses the same just-now, minutes, today and yesterday branches as formatTime. Every older or
     * future time falls through to a full yyyy-MM-dd HH:mm string from a new formatter, whatever
     * its year.
     */
    public static String formatTime2String(long targetTime, Context ctx) {
        long now = System.currentTimeMillis();
        long delta = now - targetTime;

        if (delta > 0 && delta <= JUST_MINUTE) {
            String nowDesc = ctx.getResources().getString(R.string.date_utils_just);
            return nowDesc;
        }
        if (delta > 0 && delta <= ONE_HOUR) {
            String minuteAgoDesc = (now - targetTime) / JUST_MINUTE + ctx.getResources().getString(R.string.date_utils_one_minute);
            return minuteAgoDesc;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        delta = targetTime - cal.getTimeInMillis();
        if (delta >= 0 && delta < 24 * ONE_HOUR) {
            cal.setTimeInMillis(targetTime);

            String timeText = "";
            if (cal.get(Calendar.MINUTE) < 10) {
                timeText = "0" + cal.get(Calendar.MINUTE);
            } else {
                timeText = "" + cal.get(Calendar.MINUTE);
            }
            String todayDesc = ctx.getResources().getString(R.string.date_utils_today) + cal.get(Calendar.HOUR_OF_DAY) + ":" + timeText;
            return todayDesc;
        }
        if (delta >= -24 * ONE_HOUR && delta < 0) {
            cal.setTimeInMillis(targetTime);
            String timeText = "";
            if (cal.get(Calendar.MINUTE) < 10) {
                timeText = "0" + cal.get(Calendar.MINUTE);
            } else {
                timeText = "" + cal.get(Calendar.MINUTE);
            }
            String yesterdayDesc = ctx.getResources().getString(R.string.date_utils_yesterday) + cal.get(Calendar.HOUR_OF_DAY) + ":" + timeText;
            return yesterdayDesc;
        }

        Date date = new Date(targetTime);
        SimpleDateFormat dateFormat;
        String dateStr;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateStr =  dateFormat.format(date);


        return dateStr;
    }

	/**
	 * Skips the just-now and minutes-ago labels, so even a message from seconds ago is shown as
	 * today with its clock time. The remaining branches match formatTime.
	 */
	public static String formatMsgTime(long targetTime, Context ctx) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long delta = targetTime - cal.getTimeInMillis();
		if (delta >= 0 && delta < 24 * ONE_HOUR) {
			cal.setTimeInMillis(targetTime);

			String timeText = "";
			if (cal.get(Calendar.MINUTE) < 10) {
				timeText = "0" + cal.get(Calendar.MINUTE);
			} else {
				timeText = "" + cal.get(Calendar.MINUTE);
			}
			String todayDesc = ctx.getResources().getString(R.string.date_utils_today) + cal.get(Calendar.HOUR_OF_DAY) + ":" + timeText;
			return todayDesc;
		}
		if (delta >= -24 * ONE_HOUR && delta < 0) {
			cal.setTimeInMillis(targetTime);
			String timeText = "";
			if (cal.get(Calendar.MINUTE) < 10) {
				timeText = "0" + cal.get(Calendar.MINUTE);
			} else {
				timeText = "" + cal.get(Calendar.MINUTE);
			}
			String yesterdayDesc = ctx.getResources().getString(R.string.date_utils_yesterday) + cal.get(Calendar.HOUR_OF_DAY) + ":" + timeText;
			return yesterdayDesc;
		}

		Date date = new Date(targetTime);
		SimpleDateFormat dateFormat;
		String dateStr;
		if(date.getYear() == cal.get(Calendar.YEAR) - 1900){
			dateFormat = TMP_MONTH_DATE_FORMAT.get();
			if (dateFormat == null) {
				dateFormat = new SimpleDateFormat("MM-dd HH:mm");
				TMP_MONTH_DATE_FORMAT.set(dateFormat);
			}
			dateStr =  dateFormat.format(date);
		}else{
			dateFormat = TMP_YEAR_DATE_FORMAT.get();
			if (dateFormat == null) {
				dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
				TMP_YEAR_DATE_FORMAT.set(dateFormat);
			}
			dateStr =  dateFormat.format(date);
		}
		return dateStr;
	}

	/**
	 * 按照日期换算 弹出对应的周几
	 * @param date
	 * @return
	 */
	public static String getWeekOfDate(Date date) {
		// Ordered Sunday first so that Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday)
		// minus one indexes it directly. The labels come from the application context rather than
		// a caller's Context.
		String[] weekOfDays = { TaltevoApp.getContext().getResources().getString(R.string.Sunday),
				TaltevoApp.getContext().getResources().getString(R.string.Monday),
				TaltevoApp.getContext().getResources().getString(R.string.Tuesday),
				TaltevoApp.getContext().getResources().getString(R.string.Wednesday),
				TaltevoApp.getContext().getResources().getString(R.string.Thursday),
				TaltevoApp.getContext().getResources().getString(R.string.Friday),
				TaltevoApp.getContext().getResources().getString(R.string.Saturday)};
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekOfDays[w];
	}

	public static String getCountDownDiscription(long time){
		String description = "";
		long current = System.currentTimeMillis();
		// A time that is now or past yields an empty string.
		if(time <= current){
			return description;
		}

		long delta = Math.abs(current - time);
		// A full day or more shows whole days with a fixed day suffix: 2 days 5 hours ahead gives
		// 2. Under a day, it shows zero-padded hours and minutes, and seconds are dropped: 3 h 7 m
		// 40 s gives 03:07.
		if(delta >= DateUtils.ONE_DAY){
			description = delta/DateUtils.ONE_DAY + "天";
		} else{
			long hour = delta/DateUtils.ONE_HOUR;
			long minute = (delta%DateUtils.ONE_HOUR)/DateUtils.ONE_MINUTE;
			StringBuffer content = new StringBuffer();
			if (hour >= 10) {
                content.append(hour).append(":");
            } else if(hour > 0){
                content.append("0").append(hour).append(":");
            } else {
                content.append("00").append(":");
            }
			if (minute >= 10) {
                content.append(minute);
            } else if(minute > 0){
                content.append("0").append(minute);
            } else {
                content.append("00");
            } 
			description = content.toString();
		}
		return description;
	}

	/**
	 * Returns the remaining milliseconds, or 0 when the end is not after the start, so the result
	 * is never negative.
	 */
	public static long getCountDown(long endTime, long startTime){
		if(endTime <= startTime){
			return 0l ;
		}
		return Math.abs(startTime - endTime);
	}

	/**
	 * 判断两个时间是否在同一年
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @return true同一年 false不是同一年或有时间为空
     */
	public static boolean isSameYear(Date startDate,Date endDate) {
		// 此处为同一年
		boolean sameYear = false;
		// Compares four-digit year strings; either date being null leaves the result false.
		if (startDate != null && endDate != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.CHINA);
			String startYear = df.format(startDate);
			String endYear = df.format(endDate);
			sameYear = startYear.equals(endYear);
		}
		return sameYear;
	}

	/**
	 * 判断时间是否是今年
	 * @param startDate
	 * @return true今年 false不是今年
     */
	public static boolean isThisYear(long startDate) {
		// 此处为同一年
		Calendar calendar = Calendar.getInstance();

		// Both calendars use the default time zone, so the year boundary is local midnight on
		// January 1.
		Calendar nowCalendar = Calendar.getInstance();
		calendar.setTimeInMillis(startDate);
		return calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
	}


	/**
	 * 获得倒计时 时分秒
	 * @param timeMS
	 * @return
	 */
	public static String getCountdownTime(long timeMS){
		// Hours are not wrapped at 24 and any leftover milliseconds are dropped: 3725000 ms gives
		// 1 h, 2 m and 5 s, formatted 01:02:05, and 100 hours shows as 100.
		int hour = (int) (timeMS / ONE_HOUR);
		int minute = (int) (timeMS % ONE_HOUR / ONE_MINUTE);
		int second = (int) (timeMS % ONE_MINUTE / 1000);
		return formatNum(hour) + ":" + formatNum(minute) + ":" + formatNum(second);

	}

	/**
	 * Pads single digits to two places, so 5 gives 05, while 10 and above are shown unchanged.
	 */
	public static String formatNum(int num){
		return num < 10 ? "0" + num:String.valueOf(num);
	}

}
