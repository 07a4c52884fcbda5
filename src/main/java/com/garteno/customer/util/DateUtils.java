package com.garteno.customer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class DateUtils {

    /**
     * Epoch seconds to "yyyy-MM-dd HH:mm" in the device time zone, e.g. "1500000000" gives
     * "2017-07-14 10:40" in UTC+8. Text that is not a number is returned unchanged.
     */
    public static String timedate(String time) {
        if (time == null || !time.trim().matches("\\d+")) {
            return time;
        }
        long seconds = Long.parseLong(time.trim());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
