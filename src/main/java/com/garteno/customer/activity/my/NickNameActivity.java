package com.garteno.customer.activity.my;

import android.app.Activity;
import android.os.Bundle;

import com.hlcjr.base.util.CustomToast;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseModifyActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ManageUser;
import com.garteno.customer.meta.resp.ManageUserResp;

import retrofit2.Response;

/**
 * 用户信息页面：昵称
 */
public class NickNameActivity extends BaseModifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("昵称");
    }

    @Override
    public String getToast() {
        return "请输入昵称";
    }

    /**
     * Sends the new nickname with the current avatar id, so the avatar stays as it is.
     */
    @Override
    protected void doSubmit() {
        hideSoftInput();
        ManageUser req = new ManageUser();
        req.setAction("2");//修改
        req.setConsulterid(AppSession.getUserid());
        req.setMerchantid(AppSession.getMerchantid());
        req.setHeadid(AppSession.getHeadid());
        req.setNickname(getInputText());
        showProgressDialog();
        doRequest(req, new ManageUserCallback(this));
    }

    private class ManageUserCallback extends ApiCallback<ManageUserResp> {
        public ManageUserCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            AppSession.setNickname(getInputText());
            CustomToast.shortShow("修改成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
