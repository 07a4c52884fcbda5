/*
 * Reuses the company-name flow to change the merchant's telephone, writing the input into the tel
 * field instead of the name and rejecting any input that is not all digits before submitting.
 */
package com.garteno.customer.activity.my;

import android.os.Bundle;

import com.hlcjr.base.util.CustomToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公司电话
 */
public class CompanyPhoneActivity extends CompanyNameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addInput() {
        // Only tel is replaced; the name keeps the value copied from the current merchant record.
        req.setTel(getInputText());

    }

    @Override
    protected void doSubmit() {
        // Non-digit input is stopped before super.doSubmit; an empty string matches and passes
        // this check.
        if (isDigit(getInputText()) == false) {
            CustomToast.shortShow("请输入正确的联系方式");
        } else {
            super.doSubmit();
        }
    }

    @Override
    public String getToast() {
        return "请输入联系方式";
    }

    public static boolean isDigit(String string) {
        // matches() needs the whole string to be digits: "0571-88" fails and "" passes.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(string);
        return match.matches();
    }
}
