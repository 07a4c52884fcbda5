package com.garteno.customer.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点后最多两位，金额小于 MAX_VALUE
 */
public class CashierInputFilter implements InputFilter {

    public static final double MAX_VALUE = 1000000;

    private static final Pattern MONEY = Pattern.compile("(0|[1-9]\\d*)(\\.\\d{0,2})?");

    /**
     * Checks the text the edit would produce. Deletions always pass. A point typed into an empty
     * field becomes "0.". Any other edit that would leave an invalid amount, such as "01", "1.234"
     * or "1000000", is dropped.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (input.length() == 0) {
            return null;
        }
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (".".equals(result)) {
            return "0.";
        }
        if (!MONEY.matcher(result).matches() || Double.parseDouble(result) >= MAX_VALUE) {
            return "";
        }
        return null;
    }
}
