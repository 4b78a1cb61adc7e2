/*
 * Formats millisecond timestamps and server date strings with SimpleDateFormat in the China
 * locale, and turns a count of seconds into a clock-style string. A new formatter is created on
 * each call.
 */
package cn.brimetec.frame.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期工具 */
public class DateUtils {

    /** 毫秒时间戳按格式输出 */
    public static String getFormatedTimeStr(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /** 服务器返回的日期字符串（yyyy-MM-ddTHH:mm:ss 或 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）按格式输出 */
    public static String getStringDateByFormat(String date, String pattern) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        // A value with "T" between date and time becomes space-separated, so it matches the first
        // pattern.
        String str = date.trim().replace("T", " ");
        // Patterns run from longest to shortest. SimpleDateFormat.parse accepts a matching prefix,
        // so a full timestamp tried against "yyyy-MM-dd" first would silently lose its time.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                Date d = new SimpleDateFormat(format, Locale.CHINA).parse(str);
                return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        // When no pattern matches, the original input is returned untrimmed instead of failing.
        return date;
    }

    /** 秒数转成 HH:mm:ss（不足一小时为 mm:ss） */
    public static String secToTime(int sec) {
        // Zero and negative counts both print 00:00.
        if (sec <= 0) {
            return "00:00";
        }
        // Example: 3725 s gives hour 1, minute 125 / 60 = 2 and second 5, printed as 01:02:05; 125
        // s has no hour and prints 02:05.
        int hour = sec / 3600;
        int minute = sec % 3600 / 60;
        int second = sec % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
