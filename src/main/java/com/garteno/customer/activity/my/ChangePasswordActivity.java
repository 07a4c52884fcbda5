/*
 * Changes the user's password after validating the old and new entries on the screen. Both values
 * are DES-encrypted through EncryptInterface and sent in a ChangeUserPwd request; success clears
 * the stored "ser_password" preference and closes the screen. A checkbox toggles whether the new
 * password is masked. When isNeedInputCode is true, an image verification code must be entered and
 * is added to the request; ValidatecodeCallback turns a Base64 image from the server into the
 * background of the code view.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hlcjr.base.net.response.ResponseHeadImpl;
import com.hlcjr.base.util.BitmapUtils;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ChangeUserPwd;
import com.garteno.customer.meta.req.ImageValidateCode;
import com.garteno.customer.meta.resp.ChangeUserPwdResp;
import com.garteno.customer.meta.resp.ImageValidateCodeResp;

import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    private EditText mEt_old_password;
    private EditText mEt_new_password;
    private EditText mEt_code;
    private CheckBox mCb_can_see;
    private String mOldPassword;
    private String mNewPassword;
    private String mPic_code;
    /**
     * Gates both the empty-code check in attemptChangePassword and whether the code is added to
     * the request.
     */
    private boolean isNeedInputCode = false;
    /**
     * Incremented once for each failed password-change response.
     */
    private int loginFailNum = 0;
    private CardView mCv_code;
    private ImageView mImg_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        mEt_old_password = (EditText) findViewById(R.id.et_old_password);
        mEt_new_password = (EditText) findViewById(R.id.et_new_password);
        mEt_code = (EditText) findViewById(R.id.code);
        mCv_code = (CardView) findViewById(R.id.code_card_view);
        mImg_code = (ImageView) findViewById(R.id.img_code);
        mCb_can_see = (CheckBox) findViewById(R.id.c_can_see);
        mCb_can_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the new password as plain text; unchecked masks it.
                mEt_new_password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the display mode changes.
                mEt_new_password.setSelection(mEt_new_password.getText().toString().length());
            }
        });

    }

    /**
     * 执行修改操作，先验证输入字段的合法性
     *
     * @param v
     */
    public void attemptChangePassword(View v) {
        // Checks run in order and stop at the first failure, which shows one toast; the request is
        // sent only when every check passes.
        mOldPassword = mEt_old_password.getText().toString();
        mNewPassword = mEt_new_password.getText().toString();
        mPic_code = mEt_code.getText().toString();
        // Trimming makes an all-space entry count as empty, so it gets the prompt rather than the
        // blank-character error.
        if (StringUtil.isEmpty(mOldPassword.trim())) {
            CustomToast.shortShow(R.string.prompt_old_password);
        } else if (StringUtil.hasBlank(mOldPassword)) {
            CustomToast.shortShow("原" + getResources().getString(R.string.error_invalid_password_cause_blank));
        } else if (mOldPassword.length() < 6 || mOldPassword.length() > 18) {
            CustomToast.shortShow("原" + getResources().getString(R.string.error_invalid_password));
        } else if (StringUtil.isEmpty(mNewPassword.trim())) {
            CustomToast.shortShow(R.string.prompt_new_password);
        } else if (StringUtil.hasBlank(mNewPassword)) {
            CustomToast.shortShow("新" + getResources().getString(R.string.error_invalid_password_cause_blank));
        } else if (mNewPassword.length() < 6 || mNewPassword.length() > 18) {
            CustomToast.shortShow("新" + getResources().getString(R.string.error_invalid_password));
        } else if (isNeedInputCode && StringUtil.isEmpty(mEt_code.getText().toString())) {
            CustomToast.shortShow(R.string.error_incorrect_code);
        } else {
            doChangeUserPwd();
        }
    }

    /**
     * 执行修改密码操作
     */
    private void doChangeUserPwd() {
        // The dialog is closed by either the success or the failure callback.
        showProgressDialog();
        ChangeUserPwd req = new ChangeUserPwd();
        req.setUserid(AppSession.getUserid());
        // Both passwords are DES-encrypted before they leave the screen; plain text stays only in
        // the fields.
        req.setOldpassword(EncryptInterface.desEncryptData(mOldPassword));
        req.setNewpassword(EncryptInterface.desEncryptData(mNewPassword));
        req.setAction("0");
        req.setUsertype("0");
        // The typed code is attached only when one is required.
        if (isNeedInputCode) {
            req.setPicverifycode(mPic_code);
        }
        doRequest(req, new ChangeUserPwdCallback(this));
    }

    private class ChangeUserPwdCallback extends ApiCallback<ChangeUserPwdResp> {
        public ChangeUserPwdCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            // Overwrites the stored "ser_password" preference with an empty string once the change
            // succeeds.
            SysSharePres.getInstance().putString("ser_password", "");
            CustomToast.shortShow("密码修改成功");
            finish();
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            dismissProgressDialog();
            // The dialog closes so the user can edit and retry, and the failure count goes up.
            loginFailNum++;
        }
    }

    /**
     * 获取验证码
     */
    private void doValidatecodeReq() {
        // The request carries no fields.
        ImageValidateCode req = new ImageValidateCode();
        doRequest(req, new ValidatecodeCallback(this));
    }

    public class ValidatecodeCallback extends ApiCallback<ImageValidateCodeResp> {
        public ValidatecodeCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            // Only a return code of "0" is decoded; any other code leaves the code image
            // unchanged.
            if (((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode().equals("0")) {
                ImageValidateCodeResp resp = (ImageValidateCodeResp) response.body();
                byte[] rawImage;
                // image_byte is Base64 text, turned into bytes and then decoded with DEFAULT flags
                // into raw image data.
                rawImage = Base64.decode(StringUtil.toBytes(resp.getResponsebody().getImage_byte()), Base64.DEFAULT);
                Bitmap selectedImage = BitmapUtils.createBitmap(rawImage, true);
                // The decoded bitmap is set as the view's background, not its image source.
                mImg_code.setBackground(new BitmapDrawable(selectedImage));
            }
        }
    }
}
