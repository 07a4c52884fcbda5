/*
 * Shows the signed-in user's merchant name, profile text and image grid, and lets the user open an
 * editor for them. Merchant data comes from the "merchant_info" cache entry when present and from
 * a QryMerchant request. Both paths store the first merchant in mMerchantInfo and call initData,
 * which fills the text views and the shared mImagesUrl list behind the adapter. When the editor
 * returns RESULT_OK, the activity sets its own result to OK and queries again, so both the screen
 * and its caller see the change.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.adapter.ImageShowAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.callbak.QryMerchantCallback;
import com.garteno.customer.meta.req.QryMerchant;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * 公司简介
 */
public class CompanyProfileActivity extends BaseActivity {

    private TextView mTv_name, mTv_profile;

    /**
     * Backing list handed to ImageShowAdapter; initData clears and refills it in place so that
     * notifyDataSetChanged shows the new URLs.
     */
    private ArrayList<String> mImagesUrl = new ArrayList<>();
    private RecyclerView mRecyclerViewImage;
    private ImageShowAdapter mImageShowAdapter;
    /**
     * Null until the cache or the network supplies a merchant.
     */
    private QryMerchantResp.Response_Body.Merchant mMerchantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_profile);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Nothing to modify until the merchant has loaded.
                if (menuItem.getItemId() == R.id.action_modify && mMerchantInfo != null) {
                    // Passes the current name, image URLs, image ids and profile text so the
                    // editor opens prefilled.
                    Intent profileIntent = new Intent(CompanyProfileActivity.this, ModifyProfileActivity.class);
                    profileIntent.putExtra("company_name", mMerchantInfo.getMername());
                    profileIntent.putExtra("company_imgurl", mMerchantInfo.getMerpicurl());
                    profileIntent.putExtra("company_imgid", mMerchantInfo.getMerpic());
                    profileIntent.putExtra("defaultText", mMerchantInfo.getProfile());
                    // Request code 999 is matched in onActivityResult to trigger a reload.
                    startActivityForResult(profileIntent, 999);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        initView();
        // The dialog is shown before the network query, although initView may already have filled
        // the screen from the cache.
        showProgressDialog();
        // Queries the server whatever the cache held, so cached data shown by initView is replaced
        // by the server copy.
        doQryMerchant();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 999:
                    // Reports the change to this activity's caller before reloading.
                    setResult(RESULT_OK);
                    doQryMerchant();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_company_profile, menu);
        return true;
    }

    private void initView() {
        mTv_name = (TextView) findViewById(R.id.company_name);
        mTv_profile = (TextView) findViewById(R.id.company_profile);
        mRecyclerViewImage = (RecyclerView) findViewById(R.id.recycler_image_detail);
        // Lays the images out three to a row.
        mRecyclerViewImage.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewImage.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewImage.setHasFixedSize(true);
        // With an empty cache the screen stays blank until a response arrives; otherwise it fills
        // at once from the cached JSON.
        if (StringUtil.isEmpty(ACache.get().getAsString("merchant_info"))) {
            doQryMerchant();
        } else {
            QryMerchantResp qryMerchantResp = GsonUtil.fromJson(ACache.get().getAsString("merchant_info"), QryMerchantResp.class);
            // Takes the first merchant only, so the cached list must hold at least one entry or
            // get(0) throws.
            mMerchantInfo = qryMerchantResp.getList().get(0);
            LogUtil.w("IIIIIIIIII", "==========" + ACache.get().getAsString("merchant_info"));
            initData();
        }
        // When data came from the cache, initData has already created and attached the adapter, so
        // it is created only once.
        if (mImageShowAdapter == null) {
            mImageShowAdapter = new ImageShowAdapter(this, mImagesUrl);
        }
        mRecyclerViewImage.setAdapter(mImageShowAdapter);
    }

    private void initData() {
        mTv_name.setText(mMerchantInfo.getMername());
        mTv_profile.setText(mMerchantInfo.getProfile());
        // Each comma-separated URL becomes one grid cell; for example "a.jpg,b.jpg" gives two
        // cells. A null field leaves the previous list as it was.
        if (mMerchantInfo.getMerpicurl() != null) {
            mImagesUrl.clear();
            for (String imgurl : mMerchantInfo.getMerpicurl().split(",")) {
                mImagesUrl.add(imgurl);
                LogUtil.w("IIIIIIIII", "imgurl----->" + imgurl);
            }
        }
        // Covers initData running before initView has created the adapter.
        if (mImageShowAdapter == null) {
            mImageShowAdapter = new ImageShowAdapter(this, mImagesUrl);
            mRecyclerViewImage.setAdapter(mImageShowAdapter);
        }
        mImageShowAdapter.notifyDataSetChanged();
    }

    private void doQryMerchant() {
        QryMerchant qryMerchantReq = new QryMerchant();
        // The query type and the session user id select the merchant record the server returns.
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
            QryMerchantResp qryMerchantResp = (QryMerchantResp) response.body();
            // Replaces any cached merchant with the server's first entry, so the response list
            // must not be empty.
            mMerchantInfo = qryMerchantResp.getList().get(0);
            LogUtil.w("IIIIIIII", "json----->" + GsonUtil.toJson(response.body()));
            initData();
        }
    }
}
