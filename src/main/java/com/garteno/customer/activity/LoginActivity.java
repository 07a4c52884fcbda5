package com.garteno.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hlcjr.base.net.response.ResponseHeadImpl;
import com.hlcjr.base.util.BitmapUtils;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.hyphenate.easeui.domain.EaseUser;
import com.jaeger.library.StatusBarUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.app.SharePresCode;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.callbak.QryMerchantCallback;
import com.garteno.customer.meta.callbak.UserLoginCallback;
import com.garteno.customer.meta.req.ImageValidateCode;
import com.garteno.customer.meta.req.QryMerchant;
import com.garteno.customer.meta.req.UserLogin;
import com.garteno.customer.meta.resp.ImageValidateCodeResp;
import com.garteno.customer.meta.resp.UserLoginResp;

import retrofit2.Response;

/**
 * Login page activity
 */
public class LoginActivity extends BaseActivity {
    private EditText mEt_account, mEt_password, mEt_code;
    private CardView mCv_code;
    private ImageView mImg_code;
    private String mSerAccount, mSerPassword, mPic_code;//服务密码

    private boolean isNeedInputCode = false;
    private int loginFailNum = 0;

    public static final int ActivateCode = 5;
    public static boolean isSignIning = false;//是否正在登录中


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initStatusBar();
        initView();


    }

    @Override
    protected void initStatusBar() {

        StatusBarUtil.setColor(this,getResources().getColor(R.color.default_bg),0);

    }

    protected void initView() {
        mEt_account = (EditText) findViewById(R.id.account);
        mEt_password = (EditText) findViewById(R.id.password);
        mEt_code = (EditText) findViewById(R.id.code);
        mCv_code = (CardView) findViewById(R.id.code_card_view);
        mImg_code = (ImageView) findViewById(R.id.img_code);
    }

    public void attemptLogin(View view) {
        mSerAccount = mEt_account.getText().toString();
        mSerPassword = mEt_password.getText().toString();
        mPic_code = mEt_code.getText().toString();

        if (StringUtil.isEmpty(mSerAccount)) {
            CustomToast.shortShow(R.string.error_incorrect_account);
            return;
        }
        if (!StringUtil.isMobileNO(mSerAccount)) {
            CustomToast.shortShow(R.string.error_invalid_account);
            return;
        }

        if (StringUtil.isEmpty(mSerPassword)) {
            CustomToast.shortShow(R.string.error_incorrect_password);
            return;
        }
        if (mSerPassword.length() < 6) {
            CustomToast.shortShow(R.string.error_invalid_password);
            return;
        }
        if (StringUtil.hasBlank(mSerPassword)) {
            CustomToast.shortShow(R.string.error_invalid_password_cause_blank);
            return;
        }
        if (isNeedInputCode && StringUtil.isEmpty(mEt_code.getText().toString())) {
            CustomToast.shortShow(R.string.error_incorrect_code);
            return;
        }


        doUserLoginReq();
    }


    /**
     * 登录请求
     */

    private void doUserLoginReq() {

        showProgressDialog();

        // Hide soft keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        UserLogin userLoginReq = new UserLogin();
        userLoginReq.setLogintype("10");
        userLoginReq.setServnum(mSerAccount);
        userLoginReq.setPassword(mSerPassword);
        userLoginReq.setUsertype("0");

        if (isNeedInputCode) {
            userLoginReq.setPicverifycode(mPic_code);
        }

        doRequest(userLoginReq, new MyUserLoginCallback(LoginActivity.this));

    }

    /**
     * 发起查询商户信息请求
     */
    private void doQryMerchant() {
        QryMerchant qryMerchant = new QryMerchant();
        qryMerchant.setQrytype("3");
        qryMerchant.setBizcustid(AppSession.getUserid());
        doRequest(qryMerchant, new QryMerchantCallback(LoginActivity.this));
    }

    /**
     * 发起获取验证码请求
     */
    private void doValidatecodeReq() {
        ImageValidateCode req = new ImageValidateCode();
        doRequest(req, new ValidatecodeCallback(LoginActivity.this));
    }

    public void forgetPassword(View v) {
        startActivity(new Intent(this, GetBackPasswordActivity.class));
    }

    public void activateAccount(View v) {
        startActivityForResult(new Intent(this, ActivateActivity.class), ActivateCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ActivateCode == requestCode && resultCode == RESULT_OK) {
            // 账户激活成功后直接登录
            // 将激活页面填写得账号密码设置进来
            mEt_account.setText("");
            mEt_password.setText("");
            mSerAccount = data.getStringExtra(ActivateActivity.ACCOUNT);
            mSerPassword = data.getStringExtra(ActivateActivity.PASSWORD);
            mEt_account.setText(mSerAccount);
            mEt_password.setText(mSerPassword);

            UserLogin userLoginReq = new UserLogin();
            userLoginReq.setLogintype("10");
            userLoginReq.setServnum(mSerAccount);
            userLoginReq.setPassword(mSerPassword);
            userLoginReq.setUsertype("0");

            showProgressDialog();
            doRequest(userLoginReq, new MyUserLoginCallback(LoginActivity.this));
        }
    }


    /**
     * 用户登录回调
     */
    public class MyUserLoginCallback extends UserLoginCallback {

        public MyUserLoginCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);

            // 登录成功后保存密码（DES加密）
            SysSharePres.getInstance().putString(SharePresCode.SP_CODE_SER_PASSWORD, EncryptInterface.desEncryptData(mSerPassword));

            // 发起查询商户信息请求
            doQryMerchant();

        }


        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            loginFailNum++;
            dismissProgressDialog();
        }


        @Override
        public void save2Preferences(UserLoginResp.Response_Body userInfo) {
            super.save2Preferences(userInfo);

            AppSession.setSerAccount(mSerAccount);
            AppSession.setSerPassword(EncryptInterface.desEncryptData(mSerPassword));

            // 保存头像
            EaseUser easeUser = new EaseUser(userInfo.getUserid());
            easeUser.setAvatar(userInfo.getHeadurl());
            DemoHelper.getInstance().saveContact(easeUser);
            DemoHelper.getInstance().setCurrentUserAvatar(userInfo.getHeadurl());
            DemoHelper.getInstance().setCurrentUserName(userInfo.getUserid());


        }

    }


    public class ValidatecodeCallback extends ApiCallback<ImageValidateCodeResp> {


        public ValidatecodeCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            if (((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode().equals("0")) {
                ImageValidateCodeResp imageValidateCodeResp = (ImageValidateCodeResp) response.body();

                mImg_code.setBackground(new BitmapDrawable(BitmapUtils.createBitmap(Base64.decode(StringUtil.toBytes(imageValidateCodeResp.getResponsebody().getImage_byte()),
                        Base64.DEFAULT), true)));
            }

        }

    }


}
