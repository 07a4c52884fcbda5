/*
 * Adds shared behavior to every screen. Each instance joins the default EventBus for its lifetime
 * and closes itself on a logout event unless it is the main screen. It sends network requests
 * through the shared RequestHelper and offers two runnables that replace the current screen with
 * the login or main screen.
 */
package com.garteno.customer.base.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.activity.LoginActivity;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.db.datautil.UserDataUtil;
import com.garteno.customer.event.LoginEvent;
import com.garteno.customer.meta.RequestHelper;
import com.garteno.customer.meta.resp.UserLoginResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Callback;

public class BaseActivity extends com.hlcjr.base.activity.BaseActivity {
    private MaterialDialog dialog;

    public void doRequest(BaseRequest req, Callback callback) {
        // Passes this activity as the request's host to the RequestHelper singleton.
        RequestHelper.getInstance().doRequest(this, req, callback);
    }

    public void setPauseFlag(boolean pause) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses to register a class that has no Subscribe method, and onLoginEvent
        // gives every subclass one.
        EventBus.getDefault().register(this);
    }

    protected void onDestroy() {
        // This pairs with the registration in onCreate, so the bus keeps no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The instanceof test also spares subclasses of MainActivity from closing on logout.
        if (event.getEventCode() == LoginEvent.ACTION_CODE_LOGOUT && !(this instanceof MainActivity)) {
            finish();
        }

    }

    public Runnable gotoLoginAct = new Runnable() {
        public void run() {
            BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            BaseActivity.this.finish();
        }
    };
    public Runnable gotoMainAct = new Runnable() {
        public void run() {
            // The stored user info goes into AppSession before MainActivity starts, so it is
            // already set when that screen opens.
            UserLoginResp.Response_Body resp = UserDataUtil.getUserDB().getUserInfo();
            AppSession.setUserLoginResp(resp);
            BaseActivity.this.startActivity(new Intent(BaseActivity.this, MainActivity.class));
            BaseActivity.this.finish();
        }
    };

    public BaseActivity() {
    }
}
