/*
 * Collects a mobile-number account and a password, validates them and sends a UserRegister request
 * that creates a child account under the current merchant. attemptCreateChildAccount runs the
 * checks in order and shows the message for the first one that fails. Only when every check passes
 * does doUserRegister build the request, encrypting the password first. The callback closes the
 * screen when the server reports success.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.UserRegister;
import com.garteno.customer.meta.resp.UserRegisterResp;

import retrofit2.Response;

/**
 * 创建子账号
 */
public class CreateChildAccountActivity extends BaseActivity {
    private EditText mEt_account;
    private EditText mEt_password;
    private CheckBox mCb_can_see;
    /**
     * Copied from the inputs on each submit, so doUserRegister sends exactly the values that
     * passed validation.
     */
    private String mAccount;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child_account);
        initView();
    }

    private void initView() {
        mEt_account = (EditText) findViewById(R.id.account);
        mEt_password = (EditText) findViewById(R.id.password);
        mCb_can_see = (CheckBox) findViewById(R.id.c_can_see);
        mCb_can_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEt_password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor to the start, so it is put
                // back at the end of the text.
                mEt_password.setSelection(mEt_password.getText().toString().length());
            }
        });
    }

    /**
     * Public with a single View argument, which is the signature an android:onClick handler needs.
     */
    public void attemptCreateChildAccount(View v) {
        mAccount = mEt_account.getText().toString();
        mPassword = mEt_password.getText().toString();
        if (StringUtil.isEmpty(mAccount)) {
            CustomToast.shortShow(R.string.error_incorrect_account);
        } else if (!StringUtil.isMobileNO(mAccount)) {
            CustomToast.shortShow(R.string.error_invalid_account);
        } else if (StringUtil.isEmpty(mPassword)) {
            CustomToast.shortShow(R.string.error_incorrect_password);
        } else if (mPassword.length() < 6) {
            CustomToast.shortShow(R.string.error_invalid_password);
        } else {
            doUserRegister();
        }
    }

    private void doUserRegister() {
        showProgressDialog();
        UserRegister req = new UserRegister();
        req.setServnum(mAccount);
        // The password goes into the request only in its DES-encrypted form.
        req.setPassword(EncryptInterface.desEncryptData(mPassword));
        // A fixed user type and the session's merchant id attach the new account to this merchant.
        req.setUsertype("0");
        req.setMerchantid(AppSession.getMerchantid());
        doRequest(req, new UserRegisterCallback(this));
    }

    private class UserRegisterCallback extends ApiCallback<UserRegisterResp> {

        public UserRegisterCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Dismisses the dialog shown in doUserRegister whatever the return code.
            dismissProgressDialog();
            // A non-zero return code leaves the screen open for another attempt.
            if (reqReturnInfo == 0) {
                CustomToast.shortShow("账号创建成功");
                finish();
            }
        }
    }
}
