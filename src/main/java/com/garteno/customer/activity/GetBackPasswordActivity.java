/*
 * Resets a forgotten password in two steps. getCode checks the phone number and sends an SMS code
 * request; on success a 60-second countdown starts on the get_code button. attemptGetBackPassword
 * then validates phone, code and both password fields. If they pass, it sends a ChangeUserPwd
 * request with the new password passed through EncryptInterface.desEncryptData. Both successful
 * paths blank the saved service password in SysSharePres, and a successful reset closes the page.
 * The phone, code and password fields hold the values last read from the inputs and are what the
 * requests are built from.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hlcjr.base.util.Countdown;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.SharePresCode;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ChangeUserPwd;
import com.garteno.customer.meta.req.SmsValidateCode;
import com.garteno.customer.meta.resp.ChangeUserPwdResp;
import com.garteno.customer.meta.resp.SmsValidateCodeResp;

import retrofit2.Response;

/**
 * 找回密码页面类
 */
public class GetBackPasswordActivity extends BaseActivity{

    private EditText mEt_phone;
    private EditText mEt_code;
    private EditText mEt_new_password;
    private EditText mEt_new_password_again;
    private String mCode;
    private String mPassword;
    private String mPhone;
    private String mPasswordAgain;
    /**
     * Created on the first successful SMS request and reused afterward; stopped when a password
     * change fails.
     */
    private Countdown mCountdown;
    /**
     * Passed to Countdown and shown through the "%s" placeholder of the button text.
     */
    private static final int SMS_ACTIVE_TIME = 60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        initView();
        // The touch listener is attached only when the layout contains linear_root.
        LinearLayout mLinearLayout = (LinearLayout)findViewById(R.id.linear_root);
        if(mLinearLayout != null){
            mLinearLayout.setOnTouchListener(new TouchLinster(this));
        }
    }

    protected void initView(){
        mEt_phone = ((EditText) findViewById(R.id.et_phone));
        mEt_code = ((EditText) findViewById(R.id.et_code));
        mEt_new_password = ((EditText) findViewById(R.id.et_new_password));
        mEt_new_password_again = ((EditText) findViewById(R.id.et_new_password_again));
    }
    /**
     * 执行请求
     */
    public void attemptGetBackPassword(View v) {
        // Only the code is trimmed; passwords stay as typed so the blank check below can reject
        // embedded spaces.
        mCode = mEt_code.getText().toString().trim();
        mPassword = mEt_new_password.getText().toString();
        mPasswordAgain = mEt_new_password_again.getText().toString();
        mPhone = mEt_phone.getText().toString();

        // Checks run in order and only the first failure is shown: phone empty, not a mobile
        // number, code empty, either password blank, mismatch, fewer than 6 characters, containing
        // blanks. Example: "abc12" typed twice passes the match check, then fails on length 5.
        if(StringUtil.isEmpty(mPhone)){
            CustomToast.shortShow(R.string.error_incorrect_account);
        }else if(!StringUtil.isMobileNO(mPhone)){
            CustomToast.shortShow(R.string.error_invalid_account);
        }else if(StringUtil.isEmpty(mCode)){
            CustomToast.shortShow(R.string.error_incorrect_code);
        }else if(StringUtil.isEmpty(mPassword.trim())){
            CustomToast.shortShow(R.string.error_incorrect_new_password);
        }else if(StringUtil.isEmpty(mPasswordAgain.trim())){
            CustomToast.shortShow(R.string.error_incorrect_new_password_again);
        }else if(!mPassword.equals(mPasswordAgain)){
            CustomToast.shortShow("两个密码要求一致");
        }else if(mPassword.length()<6) {
            CustomToast.shortShow(R.string.error_invalid_password);
        }else if(StringUtil.hasBlank(mPassword)||StringUtil.hasBlank(mPasswordAgain)) {
            CustomToast.shortShow(R.string.error_invalid_password_cause_blank);
        }else{
            doChangeUserPwd();
        }
    }

    /**
     * 获取验证码事件
     * @param v
     */
    public void getCode(View v){
        // Only the phone is needed to request a code, and it stays in mPhone for the later reset
        // request.
        mPhone = mEt_phone.getText().toString();
        if(StringUtil.isEmpty(mPhone)){
            CustomToast.shortShow(R.string.error_incorrect_account);
        }else if(!StringUtil.isMobileNO(mPhone)){
            CustomToast.shortShow(R.string.error_invalid_account);
        }else{
            doSmsValidateCode();
        }
    }

    /**
     * 获取短信验证码请求
     */
    public void doSmsValidateCode(){
        // Hides the keyboard and shows the progress dialog before the request goes out.
        hideSoftInput();
        showProgressDialog();
        // 调用网络接口
        SmsValidateCode req = new SmsValidateCode();
        req.setServnum(mPhone);
        req.setIsdryrun("true");
        doRequest(req, new SmsValidateCodeCallback(this));
    }

    /**
     * 修改密码请求
     */
    public void doChangeUserPwd(){
        //调用网络接口
        showProgressDialog();
        ChangeUserPwd req = new ChangeUserPwd();
        // The user id comes from AppSession, together with the phone and SMS code entered on this
        // page.
        req.setUserid(AppSession.getUserid());
        req.setNewpassword(EncryptInterface.desEncryptData(mPassword));
        req.setAction("1");
        req.setUsertype("0");
        req.setSmscode(mCode);
        req.setServnum(mPhone);
        doRequest(req, new ChangeUserPwdCallback(this));
    }

    /**
     * 修改用户密码接口回调
     */
    private class ChangeUserPwdCallback extends ApiCallback<ChangeUserPwdResp>{

        public ChangeUserPwdCallback(Activity context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response){
            super.onResponseSuccess(response);
            //清空服务密码
            SysSharePres.getInstance().putString(SharePresCode.SP_CODE_SER_PASSWORD, "");
            CustomToast.shortShow("密码重置成功，请重新登录");
            //重置密码成功后，关闭此页面并且销毁对应Activity
            finish();
            dismissProgressDialog();

        }
        
        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            // Halts the countdown only if one was started by an earlier SMS request.
            if (mCountdown != null) {
                mCountdown.stop();
            }
        }
    }

    /**
     * 获取验证码接口回调
     */
    private class SmsValidateCodeCallback extends ApiCallback<SmsValidateCodeResp>{

        public SmsValidateCodeCallback(Activity context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response){
            super.onResponseSuccess(response);
            // Only RETURNSUCCESS starts the countdown, blanks the stored password and closes the
            // progress dialog.
            if(reqReturnInfo == RETURNSUCCESS){
                if (mCountdown == null) {
                    mCountdown = new Countdown((Button) findViewById(R.id.get_code), "%s秒后重发", SMS_ACTIVE_TIME);
                }
                mCountdown.start();
                //清空服务密码
                SysSharePres.getInstance().putString(SharePresCode.SP_CODE_SER_PASSWORD, "");
                CustomToast.shortShow(R.string.code_has_sent);
                dismissProgressDialog();
            }
        }
    }
}
