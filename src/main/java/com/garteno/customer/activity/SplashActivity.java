/*
 * Decides where the app starts. onStart registers this activity as the upgrade callback and runs a
 * version check. onCheckResult then either shows a no-network dialog or uses the returned version
 * codes, possibly reloading the data dictionary, before calling toLogin. toLogin picks the guide
 * screen, the login screen or an automatic login request, and screen switches are posted on
 * mHandler with a one-second delay. The version codes from the check live in fields shared by
 * onCheckResult, toLogin and the dictionary callback.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.upgrade.IUpgradeCallback;
import com.hlcjr.base.upgrade.UpgradeHelper;
import com.hlcjr.base.util.NetUtil;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.hlcjr.base.util.SystemManage;
import com.hlcjr.base.util.log.LogUtil;
import com.jaeger.library.StatusBarUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.SharePresCode;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.db.datautil.DictitemDataUtil;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.callbak.UserLoginCallback;
import com.garteno.customer.meta.req.QueryDictionaryData;
import com.garteno.customer.meta.req.UserLogin;
import com.garteno.customer.meta.resp.QueryDictionaryDataResp;

import retrofit2.Response;

public class SplashActivity extends BaseActivity implements IUpgradeCallback {
    private Handler mHandler;
    private MaterialDialog dialog;

    /**
     * -1 means no check result; with these defaults toLogin resets nothing and skips the guide
     * whenever the installed version code and the stored guide version are not below -1.
     */
    private int newGuideVersion = -1;
    private int newVersionCode = -1;
    /**
     * Held until the dictionary callback has saved the new items, then written as the stored
     * dictionary version.
     */
    private int newDictitemVersion;

    private String serAccount, serPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppSession.setSessionImei(tm.getDeviceId());

        StatusBarUtil.setColor(this, getResources().getColor(R.color.default_bg), 0);

        // Every screen switch is posted on this handler so onDestroy can cancel the pending ones.
        mHandler = new Handler();

        serAccount = SysSharePres.getInstance().getString(SharePresCode.SP_CODE_SERVNUM, "");
        serPassword = SysSharePres.getInstance().getString(SharePresCode.SP_CODE_SER_PASSWORD, "");

        LogUtil.w("IIIIIIII", serAccount + "---");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs again when the screen returns, for example from Wi-Fi settings, so the old
        // dialog is dismissed and the network and upgrade checks run again.
        if (dialog != null) {
            dialog.dismiss();
        }

        UpgradeHelper.getInstance().setUpgradeCallback(this);
        UpgradeHelper.getInstance().checkUpdate(this, false, false);
    }

    private void doUserLoginReq(String account, String password) {
        UserLogin userLoginReq = new UserLogin();
        userLoginReq.setLogintype("10");
        userLoginReq.setServnum(account);
        userLoginReq.setAutologinuser(AppSession.getUserid());
        userLoginReq.setUsertype("0");
        doRequest(userLoginReq, new SplashUserLoginCallback(this));
    }

    @Override
    public void onCheckResult(boolean success, UpgradeHelper.UpgradeResp upgradeInfo) {
        // When there is no network, the dialog reports the network as unavailable. It offers
        // Wi-Fi settings, or Cancel, which closes the screen.
        if(NetUtil.NETWORK_NONE == NetUtil.getNetworkState(this)){
            dialog = new MaterialDialog(this);
            dialog.setMessage("当前网络不可用，请检查网络设置");
            dialog.setPositiveButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else{
            // With a null upgradeInfo (the check failed) login starts without a guide or a
            // dictionary reload.
            if (upgradeInfo != null) {
                final int datacode = upgradeInfo.getUpgradeInfo().getVersiondatacode();

                newGuideVersion = upgradeInfo.getUpgradeInfo().getVersionguidecode();
                newVersionCode = upgradeInfo.getUpgradeInfo().getVersioncode();

                Log.e("XXXXXXXXXXXXXXXXXXXXXXX", "AppSession.getGuideVersion():" + AppSession.getGuideVersion() + " newGuideVersion:" + newGuideVersion +
                        " SystemManage.getVersionCode(SplashActivity.this):" + SystemManage.getVersionCode(this) + " newVersionCode:" + newVersionCode);

                // The dictionary is reloaded whenever the server's data code differs from the
                // stored one, higher or lower; in that case toLogin runs from the query callback
                // instead of here.
                if (AppSession.getDictitemVersion() != datacode) {
                    // 查询数据字典数据
                    newDictitemVersion = datacode;
                    doQueryDictionaryDataReq();
                } else {
                    toLogin();
                }

            } else {
                toLogin();
            }
        }
    }


    private void toLogin() {
        // If the installed version code is below newVersionCode, the stored guide version is reset
        // to 0.
        if (SystemManage.getVersionCode(this) < newVersionCode) {
            AppSession.setGuideVersion(0);
        }

        LogUtil.w("IIIIIIII", serAccount + "<------>");

        // Example: stored guide 1 and newGuideVersion 2 give a stored value of 2 before the guide
        // opens, so the same guide shows only once; after an app upgrade the reset to 0 makes any
        // positive guide code show again.
        if (AppSession.getGuideVersion() < newGuideVersion) {
            // 新手指引有新版本：先看指引，指引结束后再登录
            AppSession.setGuideVersion(newGuideVersion);
            mHandler.postDelayed(gotoGuideAct, 1000);
        } else if (StringUtil.isEmpty(serAccount) || StringUtil.isEmpty(serPassword)) {
            nextStep();
        } else {
            doUserLoginReq(serAccount, serPassword);
        }
    }


    public void nextStep() {

        LogUtil.w("IIIIIIII", "to LoginAct");

        mHandler.postDelayed(gotoLoginAct, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending runnables stops a delayed switch from starting a screen after this
        // one is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUpgradeComplete(boolean success, String filepath) {

    }

    @Override
    public void onUpgradeBack(boolean force) {

    }

    /**
     * Each switch finishes the splash screen after starting the next one, so Back does not return
     * here.
     */
    Runnable gotoLoginAct = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            SplashActivity.this.finish();
        }
    };

    Runnable gotoGuideAct = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            SplashActivity.this.finish();
        }
    };

    /**
     * 查询数据字典
     */
    private void doQueryDictionaryDataReq() {
        QueryDictionaryData req = new QueryDictionaryData();
        req.setQueryflag("1"); // 全量查询
        doRequest(req, new QueryDictionaryDataCallback(this));
    }

    /**
     * Handles the dictionary query's result; both outcomes end in toLogin, so startup continues
     * whether or not the reload worked.
     */
    public class QueryDictionaryDataCallback extends ApiCallback<QueryDictionaryDataResp> {

        public QueryDictionaryDataCallback(Activity activity) {
            super(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);

            QueryDictionaryDataResp resp = (QueryDictionaryDataResp) response.body();

            // Old items are deleted before the full list is saved, so the store holds only this
            // response's items. Its version is stored only once it is saved.
            DictitemDataUtil.getDictitem().deleteDictitems();
            DictitemDataUtil.getDictitem().saveDictitems(resp.getResponsebody().getDictionarylist());
            AppSession.setDictitemVersion(newDictitemVersion);

            toLogin();
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            toLogin();
        }
    }

    /**
     * Only failure is overridden here, posting the login screen with no delay; success is not
     * overridden.
     */
    public class SplashUserLoginCallback extends UserLoginCallback {

        public SplashUserLoginCallback(Context activity) {
            super(activity);
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            LogUtil.w("IIIIIIIIII", "splash -->login");
            mHandler.post(gotoLoginAct);
        }
    }
}
