/*
 * Null-tolerant string checks built on two precompiled patterns, plus UTF-8 encoding.
 */
package com.hlcjr.base.util;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Anchored, so the whole text must match: "13800000000" passes, while "1380000" or a number
     * with spaces fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern BLANK = Pattern.compile("\\s");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Whether the text holds any whitespace character.
     */
    public static boolean hasBlank(String s) {
        return s != null && BLANK.matcher(s).find();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static byte[] toBytes(String s) {
        // Null gives an empty array rather than an exception.
        return s == null ? new byte[0] : s.getBytes(Charset.forName("UTF-8"));
    }
}
