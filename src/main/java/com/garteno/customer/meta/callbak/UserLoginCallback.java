package com.garteno.customer.meta.callbak;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hlcjr.base.encrypt.EncryptInterface;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.resp.UserLoginResp;

import retrofit2.Response;

/**
 * 用户登录回调：保存用户信息，登录聊天服务器，然后进入主界面
 */
public class UserLoginCallback extends ApiCallback<UserLoginResp> {
    private static final String TAG = "UserLoginCallback";

    public UserLoginCallback(Context context) {
        super(context);
    }

    @Override
    public void onResponseSuccess(Response response) {
        super.onResponseSuccess(response);
        UserLoginResp.Response_Body body = ((UserLoginResp) response.body()).getResponsebody();

        AppSession.setUserLoginResp(body);
        // The chat password is kept as sent (DES-encrypted); it is decrypted only for the login.
        AppSession.setImaccount(body.getImacct());
        AppSession.setImrandomcode(body.getImpwd());
        save2Preferences(body);

        loginChat(body.getImacct(), body.getImpwd());

        if (context instanceof com.hlcjr.base.activity.BaseActivity && isAlive((Activity) context)) {
            ((com.hlcjr.base.activity.BaseActivity) context).dismissProgressDialog();
            if (context instanceof BaseActivity) {
                new Handler(Looper.getMainLooper()).post(((BaseActivity) context).gotoMainAct);
            }
        }
    }

    /**
     * Hook for screens that keep more of the login reply; called after the user is stored.
     */
    public void save2Preferences(UserLoginResp.Response_Body body) {
    }

    private void loginChat(String imacct, String impwd) {
        if (TextUtils.isEmpty(imacct) || TextUtils.isEmpty(impwd)) {
            Log.e(TAG, "no chat account in the login reply");
            return;
        }
        EMClient.getInstance().login(imacct, EncryptInterface.desUnEncryptData(impwd), new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "chat login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @TargetApi(17)
    private static boolean isAlive(Activity activity) {
        return Build.VERSION.SDK_INT >= 17
                ? !activity.isFinishing() && !activity.isDestroyed() : !activity.isFinishing();
    }
}
