/*
 * Computes an age in whole years from a yyyy-MM-dd birth string by parsing both it and today's
 * date with the same pattern, then comparing year, month and day in turn.
 */
package com.belbetro.moshengren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
    public static int getAge(String birthString) {
        SimpleDateFormat   formatter1 = new SimpleDateFormat   ("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        Calendar curCal = Calendar.getInstance();

        // On a parse failure the error is only printed and that calendar keeps the current time,
        // so an unparsable birth string yields 0.
        try {
            // Formatting today and parsing it back drops the time of day, so both calendars hold
            // plain dates.
            curCal.setTime(formatter1.parse(formatNow("yyyy-MM-dd")));
            cal.setTime(formatter1.parse(birthString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int birthYear = cal.get(Calendar.YEAR);
        int birthMonth = cal.get(Calendar.MONTH);
        int birthDay = cal.get(Calendar.DAY_OF_MONTH);
        int nowYear =curCal.get(Calendar.YEAR);
        int nowMonth = curCal.get(Calendar.MONTH);
        int nowDay = curCal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, which does not matter since only differences are used;
        // e.g. born on the 20th of month M in year Y and checked on the 19th of M in Y+24 gives
        // yearMinus 24, monthMinus 0, dayMinus -1, so 23.
        int yearMinus = nowYear - birthYear;
        int monthMinus = nowMonth  - birthMonth;
        int dayMinus = nowDay  - birthDay;
        if(monthMinus > 0){
            // now month is larger than birth month, the birthday has passed this year
            return yearMinus;
        }else if(monthMinus<0){
            // if monthminus less than 0,it does not reach one full age
            return yearMinus-1;
        }else{
            //if monthminus = 0,it is birthmonth
            if(dayMinus >= 0){
                return yearMinus;
            }else{
                return  yearMinus-1;
            }
        }
    }
    public static   String formatNow(String pattern)   {
        Calendar calendar = Calendar.getInstance();
        // Adding 0 days leaves the calendar unchanged, so the result is the current local time in
        // pattern.
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String time = format.format(calendar.getTime());
        return time;
    }
}
