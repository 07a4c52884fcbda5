/*
 * Form for adding a sub-store under the current merchant or editing an existing one, with the mode
 * set by the boolean "add" extra. In edit mode, initView prefills the store name, phone and person
 * name and keeps the "submerid" extra for the request; in add mode it only sets input hints.
 * attemptCommit trims and validates the fields. It then builds an OprSubMerchant request with
 * action "ins" or "mod" and the session merchant as parent. On a zero return code it sets
 * RESULT_OK and finishes.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.OprSubMerchant;

import retrofit2.Response;

/**
 * 修改或添加门店
 */
public class EditOrAddStoreActivity extends BaseActivity {
    private Button mBtnCommit;
    private FormEditView mFevStoreName, mFevStorePhone, mFevPersonName;
    private String mStoreName, mStorePhone, mPersonName;
    /**
     * A missing "add" extra means edit mode.
     */
    private boolean isAddStore = false;
    private Intent intent = null;
    /**
     * Empty in add mode. In edit mode it holds the "submerid" extra, which is null if that extra
     * is absent.
     */
    private String submerid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_store_activity);
        intent = getIntent();
        isAddStore = intent.getBooleanExtra("add", false);
        if (isAddStore) {
            setCenterTitle(getResources().getString(R.string.prompt_title_activity_add_store));
        } else {
            setCenterTitle(getResources().getString(R.string.prompt_title_activity_edit_store));
        }
        initView();
    }

    private void initView() {
        mFevPersonName = (FormEditView) findViewById(R.id.fev_store_person_name);
        mFevStoreName = (FormEditView) findViewById(R.id.fev_store_name);
        mFevStorePhone = (FormEditView) findViewById(R.id.fev_store_phone);
        // Caps phone input at 11 characters.
        mFevStorePhone.setMaxLength(11);
        if (isAddStore) {

            /**
             * 添加
             */
            mFevPersonName.setEtHint(getResources().getString(R.string.input_person_name_store));
            mFevStoreName.setEtHint(getResources().getString(R.string.input_store_name));
            mFevStorePhone.setEtHint(getResources().getString(R.string.input_store_phone));

        } else {

            /**
             * 修改
             */

            String storeName, personName, storePhone;
            storeName = intent.getStringExtra("storeName");
            storePhone = intent.getStringExtra("storePhone");
            personName = intent.getStringExtra("personName");
            // Read once here, so attemptCommit does not need the intent again.
            submerid = intent.getStringExtra("submerid");
            // Null or empty extras show as blank fields.
            mFevStoreName.setText(StringUtil.isEmpty(storeName) ? "" : storeName);
            mFevStorePhone.setText(StringUtil.isEmpty(storePhone) ? "" : storePhone);
            mFevPersonName.setText(StringUtil.isEmpty(personName) ? "" : personName);
        }
        mBtnCommit = (Button) findViewById(R.id.but_commit);

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptCommit();
            }
        });
    }

    public void attemptCommit() {
        mStoreName = mFevStoreName.getText().toString().trim();
        mStorePhone = mFevStorePhone.getText().toString().trim();
        // The person name is optional: only its length is checked, so an empty value passes.
        mPersonName = mFevPersonName.getText().toString().trim();
        if (StringUtil.isEmpty(mStoreName)) {
            CustomToast.shortShow(getResources().getString(R.string.input_store_name));
        } else if (mStoreName.length() > 64) {
            CustomToast.shortShow(getResources().getString(R.string.store_name_length_req));
        } else if (StringUtil.isEmpty(mStorePhone)) {
            CustomToast.shortShow(getResources().getString(R.string.input_store_phone));
        } else if (!StringUtil.isMobileNO(mStorePhone)) {
            // Reuses the invalid-account message for a phone number that fails the mobile check.
            CustomToast.shortShow(getResources().getString(R.string.error_invalid_account));
        } else if (mPersonName.length() > 64) {
            CustomToast.shortShow(getResources().getString(R.string.person_name_length_req));
        } else {
            OprSubMerchant params = new OprSubMerchant();
            if (isAddStore) {
                params.setAction("ins");
            } else {
                params.setAction("mod");
            }
            LogUtil.i("IIIIIIII", "mStoreName-->" + mStoreName + ",mPersonName-->" + mPersonName + ",mStorePhone-->" + mStorePhone);
            params.setSubmername(mStoreName);
            params.setAdminname(mPersonName);
            params.setAdminnum(mStorePhone);
            // The session merchant becomes the store's parent.
            params.setParentmerchantid(AppSession.getMerchantid());
            // Only edits name the store being changed; add requests leave submerid unset.
            if (!isAddStore) {
                params.setSubmerid(submerid);
            }
            // The anonymous callback reads isAddStore to choose the success message.
            doRequest(params, new ApiCallback(this) {
                @Override
                public void onResponseSuccess(Response response) {
                    super.onResponseSuccess(response);
                    // A non-zero return code keeps the form open with its input.
                    if (reqReturnInfo == 0) {
                        if (isAddStore) {
                            CustomToast.shortShow(getResources().getString(R.string.add_store_successful));
                        } else {
                            CustomToast.shortShow(getResources().getString(R.string.edit_store_successful));
                        }
                        // Tells the caller a store was saved before closing.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}
