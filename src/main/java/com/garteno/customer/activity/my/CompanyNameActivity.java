/*
 * Edits the merchant's company name on the shared modify screen and sends it as a full merchant
 * "mod" request. On submit it checks the length, then gets the current merchant record from the
 * "merchant_info" cache or, if that is empty, by a server query. setReq copies every field of that
 * record into an OprMerchant request and calls addInput, the hook a subclass overrides to change a
 * different field. On success it returns the input to the caller and closes.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseModifyActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.callbak.QryMerchantCallback;
import com.garteno.customer.meta.req.OprMerchant;
import com.garteno.customer.meta.req.QryMerchant;
import com.garteno.customer.meta.resp.OprMerchantResp;
import com.garteno.customer.meta.resp.QryMerchantResp;

import retrofit2.Response;

/**
 * 用户信息页面：公司名称
 *
 */
public class CompanyNameActivity extends BaseModifyActivity {

    /**
     * Rebuilt in each setReq call; protected so that subclass addInput overrides can write into
     * it.
     */
    protected OprMerchant req;//商户修改请求实例
    /**
     * Filled from the cache or the query response, then read by setReq.
     */
    protected QryMerchantResp.Response_Body.Merchant mMerchantInfo;//商户信息实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getToast() {
        return "请输入公司名称";
    }

    @Override
    protected void doSubmit() {
        LogUtil.i("IIIIIIIIII","time to submit");
        hideSoftInput();
        // The 64-character limit applies only while the title is "公司名称", so a subclass showing
        // another title skips it.
        if ("公司名称".equals(getCenterTitle())) {
            // 65 characters are rejected and 64 are accepted.
            if (getInputText().length() > 64) {
                CustomToast.shortShow(R.string.company_name_length_req);
                return;
            } else {
                LogUtil.w("IIIIIIII","centertitle---------->" + getCenterTitle());
            }
        }
        // With no cached record, the server query runs and its callback calls setReq; otherwise
        // the cached JSON is parsed and its first merchant is used.
        if (StringUtil.isEmpty(ACache.get().getAsString("merchant_info"))) {
            doQryMerchant();
        } else {
            mMerchantInfo = GsonUtil.fromJson(ACache.get().getAsString("merchant_info"), QryMerchantResp.class).getList().get(0);
            setReq();
        }
    }

    private void setReq() {
        // Every current field is copied so that the "mod" request resends the unchanged values.
        req = new OprMerchant();
        req.setAction("mod");
        req.setMerchantid(mMerchantInfo.getMerchantid());
        req.setMername(mMerchantInfo.getMername());
        req.setLevel(mMerchantInfo.getLevel());
        req.setPhone(mMerchantInfo.getPhone());
        req.setTel(mMerchantInfo.getTel());
        req.setBusihours(mMerchantInfo.getBusihours());
        req.setProfile(mMerchantInfo.getProfile());
        req.setLocation(mMerchantInfo.getLocation());
        req.setLocatname(mMerchantInfo.getLocatname());
        req.setAddress(mMerchantInfo.getAddress());
        req.setLongitude(mMerchantInfo.getLongitude());
        req.setLatitude(mMerchantInfo.getLatitude());
        req.setMerpic(mMerchantInfo.getMerpic());
        // Runs after the copying so the edited field overrides its copied value.
        addInput();
        LogUtil.w("IIIIIIIII", "Merpic-->" + req.getMerpic());
        LogUtil.w("IIIIIIIII", "Merpic-->" + req.getCoverpic());
        doRequest(req, new OprMerchantCallback(this));
    }

    private class OprMerchantCallback extends ApiCallback<OprMerchantResp> {
        public OprMerchantCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Only a reqReturnInfo of 0 counts as success; otherwise the screen stays open and the
            // dialog is dismissed.
            if (reqReturnInfo == 0) {
                Intent intent = new Intent(CompanyNameActivity.this, MainActivity.class);
                // The edited text goes back to the caller as "intentData".
                intent.putExtra("intentData", getInputText());
                setResult(RESULT_OK, intent);
                finish();
                CustomToast.shortShow("修改成功");
            } else {
                CustomToast.shortShow("修改失败");
                dismissProgressDialog();
            }
        }
    }

    private void doQryMerchant() {
        QryMerchant qryMerchantReq = new QryMerchant();
        qryMerchantReq.setQrytype("3");
        qryMerchantReq.setBizcustid(AppSession.getUserid());
        doRequest(qryMerchantReq, new MyQryMerchantCallback(this));
    }

    private class MyQryMerchantCallback extends QryMerchantCallback {
        public MyQryMerchantCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Takes the first merchant in the response, then builds and sends the modify request.
            mMerchantInfo = ((QryMerchantResp) response.body()).getList().get(0);
            setReq();
        }
    }

    /**
     * 子类重写自己输入的字段
     */
    protected void addInput() {
        // By default the input becomes the merchant name; subclasses write other fields here.
        req.setMername(getInputText());
    }

}
