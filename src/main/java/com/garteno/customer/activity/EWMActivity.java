package com.garteno.customer.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.callbak.QryMerchantCallback;
import com.garteno.customer.meta.req.QryMerchant;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 商户二维码
 */
public class EWMActivity extends BaseActivity {

    private TextView mTvMerchantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewm);
        setCenterTitle("二维码");
        mTvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        ImageView ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);

        String merchantInfo = ACache.get().getAsString("merchant_info");
        if (StringUtil.isEmpty(merchantInfo)) {
            QryMerchant req = new QryMerchant();
            req.setQrytype("3");
            req.setBizcustid(AppSession.getUserid());
            doRequest(req, new MyQryMerchantCallback(this));
        } else {
            mTvMerchantName.setText(GsonUtil.fromJson(merchantInfo, QryMerchantResp.class).getList().get(0).getMername());
        }

        // Same form as the service code MainActivity scans ({"serviceId": ...}), keyed by merchant.
        Map<String, String> content = new HashMap<>();
        content.put("merchantid", AppSession.getMerchantid());
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        try {
            ivQrcode.setImageBitmap(createQRCode(GsonUtil.toJson(content), size));
        } catch (WriterException e) {
            LogUtil.e("EWMActivity", "create qrcode failed: " + e.getMessage());
            CustomToast.shortShow("二维码生成失败");
        }
    }

    private static Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private class MyQryMerchantCallback extends QryMerchantCallback {
        public MyQryMerchantCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            mTvMerchantName.setText(((QryMerchantResp) response.body()).getList().get(0).getMername());
        }
    }
}
