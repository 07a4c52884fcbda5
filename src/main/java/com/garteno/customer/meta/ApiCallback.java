/*
 * Handles each Retrofit reply by reading the return code in its response head and choosing
 * success, failure or a forced sign-out, and records the outcome in reqReturnInfo. The failure and
 * success hooks can be overridden; both do nothing while the hosting BaseActivity is finishing or
 * destroyed, and otherwise forward to an optional decorator. Transport errors and bodies without a
 * head take the same path: a busy toast and a failure with code "-1".
 */
package com.garteno.customer.meta;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hlcjr.base.activity.BaseActivity;
import com.hlcjr.base.net.response.ResponseCallback;
import com.hlcjr.base.net.response.ResponseHeadImpl;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.hyphenate.chat.EMClient;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.db.ChatProvider;
import com.garteno.customer.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 请求结果回调封装
 */
public class ApiCallback<T> implements Callback<T>, ResponseCallback {

    /**
     * Used to reach the content resolver on sign-out and checked in both hooks for a live
     * BaseActivity; any Context is accepted.
     */
    public Context context;

    /**
     * 0表示成功，1表示失败，-1表示未处理
     */
    public static final int RETURNFAIL = 1;
    public static final int RETURNSUCCESS = 0;
    public static final int RETURNERROR = -1;

    /**
     * Stays RETURNERROR until a reply is classified; the sign-out branch and transport failures
     * leave it unchanged.
     */
    public int reqReturnInfo = RETURNERROR;
    /**
     * Shown as a short toast after a successful reply whose activity is still live, as long as it
     * is not empty.
     */
    public String mSuccessTip;

    public ApiCallback(Activity activity, String mSuccessTip) {
        this.context = activity;
        this.mSuccessTip = mSuccessTip;
    }

    public ApiCallback(Context activity) {
        this.context = activity;
    }

    /**
     * Receives the hook calls forwarded from this callback; when it is null, nothing is forwarded.
     */
    private ResponseCallback callbackDecorator;

    public ApiCallback(Context activity, ResponseCallback decorator) {
        this.context = activity;
        this.callbackDecorator = decorator;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        Log.e("XXXXXXXXXXXXXXXXXXXXXXX", "onResponse");
        // A body that is null or has no response head (an HTTP error status) fails as a transport
        // failure does.
        if (response.body() instanceof ResponseHeadImpl) {
            Log.e("XXXXXXXXXXXXXXXXXXXXXXX", "onResponse:" + ((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode() + "-" + ((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg());
            String retCode = ((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode();
            // A missing or empty code counts as a failure, and the server's message is used for
            // both the toast and the hook.
            if (StringUtil.isEmpty(retCode)) {
                reqReturnInfo = RETURNFAIL;
                CustomToast.showErrorToast(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg());
                onResponseFailure(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode(),
                        ((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg()
                );

            } else if (retCode.equals("0")) {
                // Any exception from onResponseSuccess, including one thrown by the decorator or
                // an override, turns the reply into a failure with code "-1".
                try {
                    reqReturnInfo = RETURNSUCCESS;
                    onResponseSuccess(response);
                } catch (Exception e) {
                    LogUtil.e("ApiCallback Exception", "error:" + e.getMessage());
                    Log.e("XXXXXXXXXXXXXXXXXXXXXXX", "onResponse exception: " + e.getMessage());
                    reqReturnInfo = RETURNFAIL;
                    onResponseFailure("-1", e.getMessage());
                }
            } else if (retCode.equals("1001") || retCode.equals("1002") || retCode.equals("1003") || retCode.equals("1004")) {
                //被踢除下线
                //清除环信数据
                ChatProvider.markAllMsgAsRead(context.getContentResolver());
                //清除交易数据
                AppSession.clearUserInfo();
                // Session data is cleared before the toast, the chat logout and the LoginEvent;
                // neither hook runs, so no decorator hears of this reply.
                CustomToast.showErrorToast(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg());
                EMClient.getInstance().logout(true);
                EventBus.getDefault().post(new LoginEvent(false, LoginEvent.ACTION_CODE_LOGOUT, "Logout"));
            } else {
                reqReturnInfo = RETURNFAIL;
                CustomToast.showErrorToast(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg());
                onResponseFailure(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode(),
                        ((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg()
                );

            }


        } else {
            onFailure(call, new HttpException(response));
        }

    }

    /**
     * Final, so every failure that happens before a head is read uses this fixed message and code
     * "-1".
     */
    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        CustomToast.showErrorToast("系统繁忙，请稍后再试");
        onResponseFailure("-1", "系统繁忙，请稍后再试");
    }

    public final void setCallbackDecorator(ResponseCallback callback) {
        this.callbackDecorator = callback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onResponseFailure(String errorCode, String errorMessage) {

        if (context instanceof BaseActivity) {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1? !((BaseActivity) context).isFinishing()
                    && !((BaseActivity) context).isDestroyed() : !((BaseActivity) context).isFinishing()) {
                ((BaseActivity) context).dismissProgressDialog();
            } else {
                // A finishing or destroyed activity gets neither the dialog dismissal nor the
                // decorator call.
                return;
            }
        }

        if (callbackDecorator != null) {
            callbackDecorator.onResponseFailure(errorCode, errorMessage);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onResponseSuccess(Response response) {
        // Uses the same liveness test as onResponseFailure, and any context that is not a
        // BaseActivity passes straight through; unlike the failure hook, no progress dialog is
        // dismissed here.
        if (!(context instanceof BaseActivity) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                (!((BaseActivity) context).isFinishing() && !((BaseActivity) context).isDestroyed()) : !((BaseActivity) context).isFinishing())) {

            if (callbackDecorator != null) {
                callbackDecorator.onResponseSuccess(response);
            }

            if (StringUtil.isNotEmpty(mSuccessTip)) {
                CustomToast.shortShow(mSuccessTip);
            }
        }

    }
}
