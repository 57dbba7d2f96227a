/*
 * Turns Unix timestamps in seconds, mostly passed as strings, into display text. Most
 * fixed-pattern methods go through formateDateWithDefaultHour, which appends "000" to get
 * milliseconds and returns "" when parsing fails. The relative methods compare against the current
 * clock. Where their input cannot be parsed, the Long.parseLong-based ones fall back to 0, the
 * epoch. Each call builds its own SimpleDateFormat in the default locale and time zone.
 */
package com.belbetro.moshengren.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belbetro.moshengren.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {
	/**
	 * The pattern follows SimpleDateFormat rules, and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String formatDate(Date date, String mDateFormat) {
		SimpleDateFormat format = new SimpleDateFormat(mDateFormat);
		return format.format(date);
	}

	public static String appendQuote(Object str) {
		// Appends a double quote to the string form of the value, so null gives null followed by a
		// quote.
		return str + "\"";

	}

	public static String formatDateYmd(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("yyyy-MM-dd");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatDateYmdHm(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatDateChinese(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatYearMonth(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("yyyy-MM");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatMonthDayOrToday(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("MM月dd日");
		String time = formateDateWithDefaultHour(timeStamp, formatGoal);
		// The pattern has no year, so the same month and day of any year also becomes "今天".
		// Unparsable input gives "", which never matches.
		if (time.equals(formatGoal.format(new Date(System.currentTimeMillis()))))
			time = "今天";
		return time;
	}

	public static String formatHourMinute(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("HH:mm");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatMinuteSecond(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("mm:ss");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatMonthDayTime(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("MM-dd HH:mm");
		return formateDateWithDefaultHour(timeStamp, formatGoal);
	}

	public static String formatTimestamp(long timeStamp, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are multiplied by 1000, so callers must pass seconds, not milliseconds.
		calendar.setTimeInMillis(timeStamp * 1000);
		Date time = calendar.getTime();
		return formatDate(time, pattern);
	}

	/**
	 * Returns "" when the string is not a number. Times after today's start return elapsed minutes
	 * or hours with resource suffixes. Earlier times return days, rounded up from today's start
	 * and capped at "7天内". todayCalendar keeps the current seconds and milliseconds, because only
	 * hour and minute are zeroed. For example, at 10:00 a time 30 hours ago is 20 hours before
	 * today's start, so ceil(20/24) = 1 day.
	 */
	public static String formatRelativeTime(Context context, String timeStamp) {
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = new Date(Long.parseLong(timeStamp + "000"));
			calendar.setTime(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		Date now = new Date();
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(now);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		if (calendar.after(todayCalendar)) {
			long durationTs = now.getTime() - date.getTime();
			int hour = (int) (durationTs / 3600000L);
			if (hour == 0) {
				int mins = (int) (durationTs / 60000L);
				return mins + context.getString(R.string.app_nminute);
			} else {
				return hour + context.getString(R.string.app_nhour);
			}
		} else {
			int day = (int) Math
					.ceil((double) (todayCalendar.getTime().getTime() - date
							.getTime()) / 8.64E07);
			if (day > 7)
				return "7天内";
			if (day != 0)
				return day + context.getString(R.string.app_nday);
			else {
				int hour = (int) ((now.getTime() - date.getTime()) / 3600000L);
				return hour + context.getString(R.string.app_nhour);
			}
		}
	}


	/**
	 * Same output as formatDateYmd. It returns "" when the string does not parse.
	 */
	public static String formatDateOnly(String timeStamp) {
		SimpleDateFormat formatGoal = new SimpleDateFormat("yyyy-MM-dd");

		String d = "";
		try {
			Date date = new Date(Long.parseLong(timeStamp + "000"));
		    	d = formatGoal.format(date);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}
	/*
	格式化秒级时间戳，解析失败时返回空字符串
	 */
	private static String formateDateWithDefaultHour(String timeStamp,SimpleDateFormat formatGoal){
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = new Date(Long.parseLong(timeStamp + "000"));
			calendar.setTime(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// date is still null only when parsing threw, and that case returns "".
		if(date!=null)
			return formatGoal.format(date);
		else{
			return "";
		}
	}

	/*
	功能描述：intelligently show date
	 */
	public static String formatSmartTime(String timeStamp) {
		// Unparsable input leaves time1 at 0 for the day test. The formatting call then still
		// receives the original string and returns "". For example, a time earlier today gives
		// "14:05", and one from another day gives "03-12".
		long time1 = 0;
		try {
			time1 = Long.parseLong(timeStamp);
		} catch (Exception ex) {
		}
		Date now=new Date(System.currentTimeMillis());
		Date msgDate = new Date(time1*1000);
		SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
		String dayDate=sdfDay.format(now);
		String msgDay=sdfDay.format(msgDate);
		SimpleDateFormat formatGoal;
		if(dayDate.equals(msgDay)){
			formatGoal=new SimpleDateFormat("HH:mm");
			return formateDateWithDefaultHour(timeStamp,formatGoal);
		}else{
			formatGoal=new SimpleDateFormat("MM-dd");
			return formateDateWithDefaultHour(timeStamp,formatGoal);
		}
	}

	/*
	功能描述：同 formatSmartTime
	 */
	public static String formatSmartTimeShort(String timeStamp) {
		// Identical result to formatSmartTime.
		return formatSmartTime(timeStamp);
	}


	/*
	功能描述：距今时间：
	      7天及以上显示7天内；不足7天显示X天内；不足一天显示X小时内（不满一小时时，10分钟内显示刚刚，否则显示1小时内）
	 */
	public static String formatElapsedWithin7Days(String timeStamp) {
		LogUtils.logDebug("shijian","time="+timeStamp);
		long time1 = 0;
		try {
			time1 = Long.parseLong(timeStamp);
		} catch (Exception ex) {
		}
		Date now=new Date(System.currentTimeMillis());
		Date msgDate = new Date(time1*1000);
		long dif=now.getTime()-msgDate.getTime();
		// Whole days, truncated. For example, 3 days 5 hours gives "3天内", and unparsable input
		// (epoch) gives "7天内".
		long day=dif/86400000L;
		LogUtils.logDebug("shijian","day="+day);
		if(day>=7){//超过7天
			return "7天内";
		}else{
			if(day>0&&day<7){
				return day+"天内";
			}else {
				long hour=dif/3600000L;
				// Here day is 0, so hourDif equals the full hours. For example, 2 hours 10 minutes
				// gives "2小时内", 25 minutes gives "1小时内", and 5 minutes gives "刚刚".
				long hourDif=hour-day*24;
				if(hourDif==0){
					long mins=dif/60000L-day*24*60-hourDif*60;
					if(mins<10){
						return "刚刚";
					}else return "1小时内";
				}
				return hourDif+"小时内";
			}
		}
	}

	public static String formatMonthDay(String timeStamp) {
		long time1 = 0;
		try {
			time1 = Long.parseLong(timeStamp);
		} catch (Exception ex) {
		}
		// Unparsable input formats the epoch, shown in the local time zone.
		return formatTimestamp(time1,"MM-dd");

	}
	/*
	功能描述：
	 超过15天显示15天前；
	 15天之内：X天前；不足一天显示X小时前（不满一小时时，30分钟以上显示X分钟前，否则显示刚刚）
	 */
	public static String formatElapsedWithin15Days(String timeStamp) {
		long time1 = 0;
		try {
			time1 = Long.parseLong(timeStamp);
		} catch (Exception ex) {
		}
		Date now=new Date(System.currentTimeMillis());
		Date msgDate = new Date(time1*1000);
		long dif=now.getTime()-msgDate.getTime();
		// For example, 16 days gives "15天前", 15 days gives "15天前", 3 hours gives "3小时前", 45
		// minutes gives "45分钟前", and 20 minutes gives "刚刚".
		long day=dif/86400000L;
		LogUtils.logDebug("shijian","day="+day);
		if(day>15){//超过15天
			return "15天前";
		}else{
			if(day>0&&day<=15){
				return day+"天前";
			}else {
				long hour=dif/3600000L;
				long hourDif=hour-day*24;
				if(hourDif!=0){
					return hourDif+"小时前";
				}
				long mins=dif/60000L-day*24*60-hourDif*60;
				if(mins>=30){
					return mins+"分钟前";
				}
				return "刚刚";
			}
		}
	}

	public static String formatHourMinuteFromSeconds(String timeStamp) {
		long time1 = 0;
		try {
			time1 = Long.parseLong(timeStamp);
		} catch (Exception ex) {
		}
		// Unparsable input formats the epoch as HH:mm in the local time zone.
		return formatTimestamp(time1,"HH:mm");
	}
}
