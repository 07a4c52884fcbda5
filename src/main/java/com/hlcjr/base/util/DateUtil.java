package com.hlcjr.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getCurrent(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime() {
        return getCurrent(FORMAT_DATE_TIME);
    }

    /**
     * The day dayOffset days after baseDate ("yyyy-MM-dd"; empty or unreadable = today), as
     * "yyyy-MM-dd".
     */
    public static String getTime(int dayOffset, String baseDate) {
        Calendar calendar = Calendar.getInstance();
        Date base = StringUtil.isEmpty(baseDate) ? null : parseString(baseDate, FORMAT_DATE);
        if (base != null) {
            calendar.setTime(base);
        }
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The date the text names in the given format, or null when it does not fit.
     */
    public static Date parseString(String text, String format) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whether a ("yyyy-MM-dd HH:mm:ss") lies strictly before b.
     */
    public static boolean isBefore(String a, String b) {
        return isBefore(a, b, FORMAT_DATE_TIME);
    }

    /**
     * Whether a lies strictly before b, both in the given format; false when either is unreadable.
     */
    public static boolean isBefore(String a, String b, String format) {
        Date da = parseString(a, format);
        Date db = parseString(b, format);
        return da != null && db != null && da.before(db);
    }

    /**
     * How long ago the time was: "刚刚", "x分钟前", "x小时前", "x天前" (under 30 days), else its date.
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(new Date(timestamp));
    }
}
