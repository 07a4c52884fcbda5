package com.garteno.customer.meta.callbak;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.hlcjr.base.activity.BaseActivity;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.util.ACache;
import com.garteno.customer.app.CacheKey;
import com.garteno.customer.db.datautil.MerchantDataUtil;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 查询商户信息回调：缓存商户信息并存入数据库
 */
public class QryMerchantCallback extends ApiCallback<QryMerchantResp> {

    public QryMerchantCallback(Activity activity) {
        super(activity);
    }

    @Override
    public void onResponseSuccess(Response response) {
        super.onResponseSuccess(response);
        QryMerchantResp resp = (QryMerchantResp) response.body();
        ACache.get().put(CacheKey.KEY_MERCHANT, GsonUtil.toJson(resp));
        List<QryMerchantResp.Response_Body.Merchant> merchants = resp.getList();
        MerchantDataUtil.getInstance().saveMerchant(
                merchants == null ? new ArrayList<QryMerchantResp.Response_Body.Merchant>() : merchants);

        if (context instanceof BaseActivity && isAlive((Activity) context)) {
            ((BaseActivity) context).dismissProgressDialog();
        }
    }

    @TargetApi(17)
    private static boolean isAlive(Activity activity) {
        return Build.VERSION.SDK_INT >= 17
                ? !activity.isFinishing() && !activity.isDestroyed() : !activity.isFinishing();
    }
}
