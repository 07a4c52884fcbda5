/*
 * Form for adding a customer service contact or editing an existing one, with the mode set by the
 * boolean "add" extra. onCreate picks the title for that mode. initView reuses the store form
 * layout with its person-name field hidden, and either sets input hints (add) or prefills name and
 * phone from the intent (edit). attemptCommit validates the name and phone and builds an OprCust
 * request with action "ins" or "mod". On a zero return code it sets RESULT_OK and finishes, so the
 * caller can refresh.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.OprCust;

import retrofit2.Response;

/**
 * 修改或添加客服
 */
public class EditOrAddCustomerServiceActivity extends BaseActivity {
    private Button mBtnCommit;
    private FormEditView mFevCustomerServiceName, mFevCustomerServicePhone;
    private TextView mTvHint;
    private String mName, mPhone;
    /**
     * A missing "add" extra means edit mode.
     */
    private boolean isAdd = false;
    /**
     * Kept so that attemptCommit can read the "custid" extra in edit mode.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_store_activity);
        intent = getIntent();
        this.isAdd = intent.getBooleanExtra("add", false);
        if (isAdd) {
            setCenterTitle(getResources().getString(R.string.prompt_title_activity_add_customer_service));
        } else {
            setCenterTitle(getResources().getString(R.string.prompt_title_activity_edit_customer_service));
        }
        initView();
    }

    private void initView() {
        mFevCustomerServiceName = (FormEditView) findViewById(R.id.fev_store_name);
        mFevCustomerServicePhone = (FormEditView) findViewById(R.id.fev_store_phone);
        // The shared layout's person-name field has no use for a customer service contact.
        findViewById(R.id.fev_store_person_name).setVisibility(View.GONE);

        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvHint.setText(getResources().getString(R.string.nice_tips_customer));

        mFevCustomerServiceName.setHint(getResources().getString(R.string.customer_service_name));
        mFevCustomerServicePhone.setMaxLength(11);
        mFevCustomerServicePhone.setHint(getString(R.string.customer_phone));
        if (isAdd) {//添加
            mFevCustomerServiceName.setEtHint(getResources().getString(R.string.input_customer_service_name));
            mFevCustomerServicePhone.setEtHint(getResources().getString(R.string.input_customer_phone));
        } else {//修改
            String customerName, customerPhone;
            customerName = intent.getStringExtra("customerName");
            customerPhone = intent.getStringExtra("customerPhone");
            // Missing or empty extras show as blank fields rather than null.
            mFevCustomerServiceName.setText(StringUtil.isEmpty(customerName) ? "" : customerName);
            mFevCustomerServicePhone.setText(StringUtil.isEmpty(customerPhone) ? "" : customerPhone);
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
        // Trimmed, so a name made only of spaces counts as empty.
        mName = mFevCustomerServiceName.getText().toString().trim();
        mPhone = mFevCustomerServicePhone.getText().toString().trim();
        if (StringUtil.isEmpty(mName)) {
            CustomToast.shortShow(getResources().getString(R.string.input_customer_service_name));
        } else if (mName.length() > 64) {
            CustomToast.shortShow(getResources().getString(R.string.customer_service_name_length_req));
        } else if (StringUtil.isEmpty(mPhone)) {
            CustomToast.shortShow(getResources().getString(R.string.input_customer_phone));
        } else if (!StringUtil.isMobileNO(mPhone)) {
            // Reuses the invalid-account message for a phone number that fails the mobile check.
            CustomToast.shortShow(getResources().getString(R.string.error_invalid_account));
        } else {
            OprCust params = new OprCust();
            if (isAdd) {
                params.setAction("ins");
            } else {
                params.setAction("mod");
            }
            // Only edits send the "custid" extra; an add request leaves the id unset.
            if (!isAdd) {
                params.setCustid(intent.getStringExtra("custid"));
            }
            // The contact is filed under the session's merchant.
            params.setMerchantid(AppSession.getMerchantid());
            params.setCustname(mName);
            params.setCustnum(mPhone);
            LogUtil.i("IIIIIIII", "action-->" + params.getAction() + "merchantid-->" + params.getMerchantid() + "custname-->" + params.getCustname() + "custid-->" + params.getCustid() + "CustNum-->" + params.getCustnum());
            doRequest(params, new ApiCallback(this) {
                @Override
                public void onResponseSuccess(Response response) {
                    super.onResponseSuccess(response);
                    // A non-zero return code keeps the form open with its input.
                    if (reqReturnInfo == 0) {
                        if (isAdd) {
                            CustomToast.shortShow(getResources().getString(R.string.add_customer_successful));
                        } else {
                            CustomToast.shortShow(getResources().getString(R.string.edit_customer_successful));
                        }
                        // Tells the caller a save succeeded before closing.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}
