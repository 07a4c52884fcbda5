/*
 * Lets a user activate an account by entering a phone number, an SMS code and a password typed
 * twice. Requesting a code checks the number, sends an SmsValidateCode request and, on success,
 * starts a 60-second countdown on the code button. Activation checks the fields in a fixed order,
 * DES-encrypts the password through EncryptInterface and sends a ChangeUserPwd request. On success
 * the phone number and the plain password go back to the caller as result extras and the activity
 * finishes; on failure the countdown is stopped.
 */
package com.garteno.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hlcjr.base.util.Countdown;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ChangeUserPwd;
import com.garteno.customer.meta.req.SmsValidateCode;
import com.garteno.customer.meta.resp.SmsValidateCodeResp;

import retrofit2.Response;

public class ActivateActivity extends BaseActivity {

	private EditText mEtPhone;
	private EditText mEtPassword;
	private EditText mEtPasswordAgain;
	private EditText mEtIdentifyCode;
	private Button mBtGetIdentify;
	private Button mBtActivate;

	private String mIdentifyCode;
	/**
	 * Both attemptGetIdentifying and attemptActivate overwrite this, so the code callback and the
	 * activation callback read whichever value was stored last.
	 */
	private String mPhoneNum;
	private String mPassword;
	private String mPasswordAgain;

	private String mCode;// 用户输入的验证码
	private String tempPhone = "";// 获取验证码得手机号

	/**
	 * Result-intent keys under which a successful activation returns the phone number and the
	 * unencrypted password to the calling activity.
	 */
	public static final String ACCOUNT = "account";//账号
	public static final String PASSWORD = "password";//密码

	/**
	 * Countdown length in seconds, used when a code has been sent.
	 */
	private final int WAITTIME = 60;
	private Countdown mCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		initView();
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear_root);
		if (linear != null) {
			linear.setOnTouchListener(new TouchLinster(this));
		}
	}

	protected void initView(){
		mEtIdentifyCode = (EditText) findViewById(R.id.et_identifying);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPasswordAgain = (EditText) findViewById(R.id.et_password_again);
		
		mBtGetIdentify = (Button) findViewById(R.id.bt_getIdentify);
		mBtActivate = (Button) findViewById(R.id.bt_activate);

		mBtActivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("IIIIIIII", "click!!");
				attemptActivate();
			}
		});
		mBtGetIdentify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptGetIdentifying();
			}
		});
	}
	
	public void attemptGetIdentifying() {
		mPhoneNum = mEtPhone.getText().toString().trim();

		if (StringUtil.isEmpty(mPhoneNum)) {
			CustomToast.shortShow(R.string.prompt_account);
		} else if (!StringUtil.isMobileNO(mPhoneNum)) {
			CustomToast.shortShow(R.string.error_invalid_account);
		} else {
			getIdentifyCode(mPhoneNum);
		}
	}

	/**
	 * The checks stop at the first failure, so only one toast shows, in this order: phone present,
	 * phone format, code present, both passwords non-blank after trimming, passwords equal, length
	 * of at least 6, blank characters. Length and blank checks use the untrimmed text. For
	 * example, "abc" typed twice passes the equality check but fails the length check.
	 */
	public void attemptActivate() {
		LogUtil.i("iiiiiiii", "to activate");
		mPhoneNum = mEtPhone.getText().toString().trim();
		mPassword=mEtPassword.getText().toString();
		mPasswordAgain=mEtPasswordAgain.getText().toString();
		mCode = mEtIdentifyCode.getText().toString().trim();

		if (StringUtil.isEmpty(mPhoneNum)) {
			CustomToast.shortShow(R.string.prompt_account);
		} else if (!StringUtil.isMobileNO(mPhoneNum)) {
			CustomToast.shortShow(R.string.error_invalid_account);
		} else if (StringUtil.isEmpty(mCode)) {
			CustomToast.shortShow(R.string.error_incorrect_code);
		} else if (StringUtil.isEmpty(mPassword.trim())) {
			CustomToast.shortShow(R.string.error_incorrect_password);
		} else if (StringUtil.isEmpty(mPasswordAgain.trim())) {
			CustomToast.shortShow(R.string.error_incorrect_new_password_again);
		} else if (!mPassword.equals(mPasswordAgain)) {
			CustomToast.shortShow("两个密码要求一致");
		} else if (mPassword.length() < 6) {
			CustomToast.shortShow(R.string.error_invalid_password);
		} else if (StringUtil.hasBlank(mPassword) || StringUtil.hasBlank(mPasswordAgain)) {
			CustomToast.shortShow(getResources().getString(R.string.error_invalid_password_cause_blank));
		} else {
			showProgressDialog();
			doActivateUserPwd();
		}
	}
	
	private void getIdentifyCode(String phone) {
		showProgressDialog();

		SmsValidateCode mSmsValidateCode = new SmsValidateCode();
		mSmsValidateCode.setServnum(phone);
		mSmsValidateCode.setIsdryrun("true");
		
		doRequest(mSmsValidateCode, new GetIdentifyCodeCallBack(ActivateActivity.this));
	}
	
	private class GetIdentifyCodeCallBack extends
			ApiCallback<SmsValidateCodeResp> {

		public GetIdentifyCodeCallBack(Context context) {
			super(context);
		}

		@Override
		public void onResponseSuccess(Response response) {
			super.onResponseSuccess(response);
			LogUtil.i("IIIIIIII", "countDown now");
			// The Countdown is built once, on the first successful send, and reused, so later
			// sends restart the same button countdown formatted with the given pattern.
			if (mCountdown == null) {
				mCountdown = new Countdown(mBtGetIdentify, "%s秒后重发", WAITTIME);
			}
			mCountdown.start();
			CustomToast.shortShow(R.string.code_has_sent);
			tempPhone = mPhoneNum;
			dismissProgressDialog();
		}
	}
	
	/**
	 * Old and new password fields both carry the DES encryption of the same text, because
	 * attemptActivate calls this only once the two entries are equal. The user id comes from
	 * AppSession, and the phone and code come from the last attemptActivate.
	 */
	public void doActivateUserPwd() {
		showProgressDialog();

		ChangeUserPwd req = new ChangeUserPwd();
		req.setUserid(AppSession.getUserid());
		req.setOldpassword(EncryptInterface.desEncryptData(mPassword));
		req.setNewpassword(EncryptInterface.desEncryptData(mPasswordAgain));
		req.setAction("2");
		req.setUsertype("0");
		req.setSmscode(mCode);
		req.setServnum(mPhoneNum);

		doRequest(req, new ApiCallback<String>(this) {

			@Override
			public void onResponseSuccess(Response response) {
				super.onResponseSuccess(response);
				CustomToast.shortShow("激活成功");
				Intent data = new Intent();
				data.putExtra(ACCOUNT, mPhoneNum);
				data.putExtra(PASSWORD, mPassword);
				setResult(RESULT_OK, data);
				finish();
				dismissProgressDialog();
			}
			
			@Override
			public void onResponseFailure(String errorCode, String errorMsg) {
				super.onResponseFailure(errorCode, errorMsg);
				// mCountdown stays null until a code has been sent successfully, hence the check
				// before stopping it.
				if (mCountdown != null) {
					mCountdown.stop();
				}
			}
		});
	}
}
