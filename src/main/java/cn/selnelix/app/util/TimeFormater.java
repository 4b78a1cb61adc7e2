/*
 * Converts epoch-millisecond timestamps into display strings and parses fixed-pattern date strings
 * back into millis. The relative formatters (timeFormat, timeFormatForRedpackage,
 * timeFormatForHistory) share one scheme. They find today's local midnight, put the time into a
 * today, yesterday, same-year or older bucket, and pick a pattern for that bucket. All of them
 * share the static Calendar c1 and the static SimpleDateFormat fields. The parsing methods return
 * 0 instead of throwing when a string does not match.
 */
package cn.selnelix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormater {
    /**
     * Each relative formatter resets c1 to its input time and then reads only its YEAR, so its
     * state is shared across calls.
     */
    private static Calendar c1 = Calendar.getInstance();
    /**
     * c2 is never updated after class initialization, so year comparisons use the year in effect
     * when the class was loaded.
     */
    private static Calendar c2 = Calendar.getInstance();
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
    /**
     * SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese characters
     * here and in format6 and format7 print as fixed text. format6 and format7 therefore give the
     * same word for every input.
     */
    private static SimpleDateFormat format2 = new SimpleDateFormat("昨天 HH:mm");
    private static SimpleDateFormat format3 = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat format6 = new SimpleDateFormat("今天");
    private static SimpleDateFormat format7 = new SimpleDateFormat("昨天");
    private static SimpleDateFormat format8 = new SimpleDateFormat("MM/dd");
    private static SimpleDateFormat format9 = new SimpleDateFormat("MM/dd yyyy");
    private static SimpleDateFormat format10 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat format11 = new SimpleDateFormat("yyyy-MM");
    public static SimpleDateFormat format12 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String timeFormatNow() {
        return format.format(System.currentTimeMillis());
    }

    public static String timeFormat(long time) {
        Date date = new Date();
        Date date1 = null;
        // Formatting the current date as yyyy-MM-dd and parsing it back drops the clock part,
        // which leaves date1 at local midnight of today.
        String string = format.format(date);
        try {
            date1 = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The difference is midnight minus time. For example, a time one hour before midnight
        // gives 3,600,000, which falls in (0, 86,400,000], so the yesterday pattern is used. A
        // time exactly 24 hours before midnight still counts as yesterday.
        if ((date1.getTime() - time) > 0 && (date1.getTime() - time) <= 24 * 3600000) {
            string = format2.format(time);
        } else if ((date1.getTime() - time) <= 0) {
            string = format1.format(time);
        } else {
            c1.setTime(new Date(time));
            // Times before yesterday show month and day when their year matches c2, and the full
            // date otherwise.
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                string = format3.format(time);
            } else {
                string = format4.format(time);
            }
        }
        return string;
    }

    /**
     * Uses the same buckets and boundaries as timeFormat, but every pattern includes seconds and a
     * new SimpleDateFormat is built on each call.
     */
    public static String timeFormatForRedpackage(long time) {
        Date date = new Date();
        Date date1 = null;
        String string = format.format(date);
        try {
            date1 = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if ((date1.getTime() - time) > 0 && (date1.getTime() - time) <= 24 * 3600000) {
            string = new SimpleDateFormat("昨天 HH:mm:ss").format(time);
        } else if ((date1.getTime() - time) <= 0) {
            string = new SimpleDateFormat("HH:mm:ss").format(time);
        } else {
            c1.setTime(new Date(time));
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                string = new SimpleDateFormat("MM-dd HH:mm:ss").format(time);
            } else {
                string = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
            }
        }
        return string;
    }

    /**
     * Expects yyyy-MM-dd HH:mm:ss. A string that fails to parse prints a stack trace and yields 0.
     */
    public static Long getTimeFromStr(String str) {
        long time = 0;
        try {
            Date parse = format5.parse(str);
            time = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String getTimeFormStr(Long time) {
        return format5.format(time);
    }

    /**
     * Parses a yyyy-MM-dd string to the millis of its local midnight, or 0 on failure.
     */
    public static Long getTimeFromHistory(String str) {
        LogUtil.i("日期时间转换的字符串：" + str);
        long time = 0;
        try {
            Date parse = format.parse(str);
            time = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Parses yyyy-MM-dd HH:mm through format12 and yields 0L when parsing fails.
     */
    public static Long getTimeFromyy_MM_dd_HH_mm(String str) {
        LogUtil.i("日期时间转换的字符串：" + str);
        Long time = 0L;
        try {
            Date parse = format12.parse(str);
            time = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String getDayFromLong(Long time) {
        return format10.format(time);
    }

    /**
     * Uses the same buckets as timeFormat but returns day labels only: the fixed today or
     * yesterday text, MM/dd within c2's year, or MM/dd yyyy.
     */
    public static String timeFormatForHistory(Long time) {
        Date date = new Date();
        Date date1 = null;
        String string = format.format(date);
        try {
            date1 = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if ((date1.getTime() - time) > 0 && (date1.getTime() - time) <= 24 * 3600000) {
            string = format7.format(time);
        } else if ((date1.getTime() - time) <= 0) {
            string = format6.format(time);
        } else {
            c1.setTime(new Date(time));
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                string = format8.format(time);
            } else {
                string = format9.format(time);
            }
        }
        return string;
    }

    public static String timeFormatForHourMinute(Long time) {
        return format1.format(time);
    }

    /**
     * Splits a millisecond duration into hours, minutes and seconds. For example, 3,725,000 gives
     * 1 hour (3,600,000 removed), then 2 minutes (120,000 removed), then 5 seconds, so the result
     * is "01:02:05". Minutes and seconds are padded to two digits, while the hour always gets a
     * single literal leading zero.
     */
    public static String gettime(Long time) //此方法可以把一个输入的time值转换为可读时间
    {
        Long hour = 0L;    //小时
        Long minute = 0L;//分钟
        Long second = 0L;//秒
        Long temp = time / 1000 / 3600;    //转换为秒，再转换为小时
        if (temp > 0) {
            hour = temp;
        }
        time -= hour * 3600 * 1000;//把已经计算了的小时时间去除
        temp = time / 1000 / 60;    //同上
        if (temp > 0) {
            minute = temp;
        }
        time -= minute * 60 * 1000;
        second = time / 1000;
        String sminute = null;
        String sSecond = null;
        if (minute < 10L) {
            sminute = "0" + minute;
        } else {
            sminute = minute + "";
        }
        if (second < 10) {
            sSecond = "0" + second;
        } else {
            sSecond = second + "";
        }
        return "0" + hour + ":" + sminute + ":" + sSecond;
    }

    /**
     * Returns true only when time is strictly after today's local midnight and false at or before
     * it. It returns null if midnight cannot be parsed, so callers that unbox the result must
     * handle null.
     */
    public static Boolean isForwardToday(Long time) {
        Date date = new Date();
        String string = format.format(date);
        Date date1 = null;
        try {
            date1 = format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        if ((date1.getTime() - time) >= 0) {
            return false;
        } else {
            return true;
        }
    }

    public static String getTodayStr() {
        Date date = new Date();
        return format.format(date);
    }

    public static String getYY_MM_dd_HH_mm(Long time) {
        return format12.format(time);
    }
}
