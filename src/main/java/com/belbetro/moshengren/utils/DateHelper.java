package com.belbetro.moshengren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times shown between chat messages. Times are Unix seconds, as in ChatMessage.addtime.
 */
public class DateHelper {

    /**
     * Messages closer together than this many seconds share one time label.
     */
    private static final long SHOW_TIME_GAP = 5 * 60;

    /**
     * "HH:mm" for a time today, "MM-dd HH:mm" for any other day.
     */
    public static String formatTime(Long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        if (day.format(new Date(time * 1000)).equals(day.format(new Date()))) {
            return DateUtils2.formatHourMinute(String.valueOf(time));
        }
        return DateUtils2.formatMonthDayTime(String.valueOf(time));
    }

    /**
     * True when a message at time comes more than five minutes after the one before it at
     * previousTime.
     */
    public static boolean needShowTime(long time, long previousTime) {
        return time - previousTime > SHOW_TIME_GAP;
    }
}
