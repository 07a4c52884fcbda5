package com.garteno.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.hlcjr.base.util.log.LogUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.activity.EWMActivity;
import com.garteno.customer.activity.LoginActivity;
import com.garteno.customer.activity.MapActivity;
import com.garteno.customer.activity.my.AccountDetailActivity;
import com.garteno.customer.activity.my.BranchStoreManageActivity;
import com.garteno.customer.activity.my.ChangePasswordActivity;
import com.garteno.customer.activity.my.CompanyNameActivity;
import com.garteno.customer.activity.my.CompanyPhoneActivity;
import com.garteno.customer.activity.my.CompanyProfileActivity;
import com.garteno.customer.activity.my.CustomerServiceManageActivity;
import com.garteno.customer.activity.my.SettingsActivity;
import com.garteno.customer.activity.my.WorkTimeActivity;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.base.fragment.BaseFragment;
import com.garteno.customer.db.datautil.MerchantDataUtil;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.callbak.QryMerchantCallback;
import com.garteno.customer.meta.req.QryMerchant;
import com.garteno.customer.meta.req.UserLogout;
import com.garteno.customer.meta.resp.QryMerchantResp;

import retrofit2.Response;

/**
 * "My" tab. Shows the account header and merchant details, and opens each editing screen. Merchant
 * data comes from the "merchant_info" cache when it is present, otherwise from a fresh query.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private RelativeLayout mRLayout;
    private ImageView mImg_avatar;
    private TextView mTv_name, mTv_status, mTv_store;
    private FormEditView mFev_company_name, mFev_company_address, mFev_company_profile, mFev_company_phone, mFev_change_password,
            mFevWorkTime, mFevBranchStoreManage, mFevCustomerServiceManage, mFev_settings;
    private TextView mTv_logout;
    private LinearLayout mLinearLayout_company, mLinearlayoutCompanys;

    public final static int MY_INFO_REQUEST_CODE = 1000;
    public final static int NAME_REQUEST_CODE = 1001;
    public final static int ADDRESS_REQUEST_CODE = 1002;
    public final static int PROFILE_REQUEST_CODE = 1003;
    public final static int PHONE_REQUEST_CODE = 1004;

    private MaterialDialog mMaterialDialog;
    private QryMerchantResp.Response_Body.Merchant mMerchantInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my, container, false);
        return mRootView;
    }

    /**
     * This can be called before the view exists. mRLayout is assigned first in initViews, so a
     * non-null value means the views are bound and initData can touch them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint() && mRLayout != null) {
            initData();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

    }

    private void initViews() {

        mRLayout = (RelativeLayout) getView().findViewById(R.id.my_layout);
        mImg_avatar = (ImageView) getView().findViewById(R.id.img_avatar);
        mTv_name = (TextView) getView().findViewById(R.id.tv_name);
        mTv_status = (TextView) getView().findViewById(R.id.tv_status);
        mTv_store = (TextView) getView().findViewById(R.id.tv_store);
        mFev_company_name = (FormEditView) getView().findViewById(R.id.company_name);
        mFev_company_address = (FormEditView) getView().findViewById(R.id.company_address);
        mFev_company_profile = (FormEditView) getView().findViewById(R.id.company_profile);
        mFev_company_phone = (FormEditView) getView().findViewById(R.id.company_phone);
        mFev_change_password = (FormEditView) getView().findViewById(R.id.change_password);
        mFevWorkTime = (FormEditView) getView().findViewById(R.id.work_time);
        mFevBranchStoreManage = (FormEditView) getView().findViewById(R.id.fev_branch_store_manager);
        mFevCustomerServiceManage = (FormEditView) getView().findViewById(R.id.fev_customer_service_manager);
        mFev_settings = (FormEditView) getView().findViewById(R.id.settings);
        mTv_logout = (TextView) getView().findViewById(R.id.logout);

        mRLayout.setOnClickListener(this);
        mFev_company_name.setOnClickListener(this);
        mFev_company_address.setOnClickListener(this);
        mFev_company_profile.setOnClickListener(this);
        mFev_company_phone.setOnClickListener(this);
        mFev_change_password.setOnClickListener(this);
        mFevWorkTime.setOnClickListener(this);
        mFevBranchStoreManage.setOnClickListener(this);
        mFevCustomerServiceManage.setOnClickListener(this);
        mFev_settings.setOnClickListener(this);
        getView().findViewById(R.id.fev_qrcode).setOnClickListener(this);
        mTv_logout.setOnClickListener(this);

        mLinearLayout_company = (LinearLayout) getView().findViewById(R.id.company_layout);
        // Only isadmin "1" reveals the customer service, branch store and company sections. Any
        // other value, including null, leaves them as the layout sets them.
        if ("1".equals(AppSession.getIsadmin())) {
            LogUtil.i("IIIIIIII", "customer service show");
            mFevCustomerServiceManage.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.linear_branch_store).setVisibility(View.VISIBLE);
            mLinearLayout_company.setVisibility(View.VISIBLE);
        }

        // The merchant list is queried again for each check. It must be non-empty before get(0) is
        // read.
        if (MerchantDataUtil.getInstance().queryMerchantList() != null &&
                !MerchantDataUtil.getInstance().queryMerchantList().isEmpty()) {
            LogUtil.w("IIIIIIII", AppSession.getIsadmin() + "<--AppSession.getIsadmin()---------------------------getParentMerchantId()-->" +
                    MerchantDataUtil.getInstance().queryMerchantList().get(0).getParentmerchantid());
            // An admin whose first merchant has a parent merchant id (a branch store) gets the
            // branch store entry and its divider hidden.
            if ("1".equals(AppSession.getIsadmin()) && StringUtil.isNotEmpty(MerchantDataUtil.getInstance().queryMerchantList().get(0).getParentmerchantid())) {
                LogUtil.i("IIIIIIII", "branch store hide");
                mFevBranchStoreManage.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_branch_store).setVisibility(View.GONE);

            }

        }
        // Runs on every view creation, so data shows even if setUserVisibleHint fired earlier,
        // while mRLayout was still null.
        initData();
    }

    private void initData() {
        // With no head url, Glide is skipped and the image view keeps whatever the layout gave it.
        if (StringUtil.isNotEmpty(AppSession.getHeadurl())) {
            Glide.with(mRootView.getContext()).load(AppSession.getHeadurl()).transform(new GlideCircleTransform(mRootView.getContext())).placeholder(R.drawable.icon_photo_default).into(mImg_avatar);
        }
        LogUtil.w("IIIIIIIIIIII", "imgurl------>" + AppSession.getHeadurl());
        mTv_name.setText(AppSession.getNickname());
        // Any isadmin value other than "1" shows the customer service label.
        if ("1".equals(AppSession.getIsadmin())) {
            mTv_status.setText("管理员");
        } else {
            mTv_status.setText("客服");
        }
        // An empty cache triggers a network query, which fills the views in its callback. A cached
        // JSON is parsed and shown at once.
        if (StringUtil.isEmpty(ACache.get().getAsString("merchant_info"))) {
            LogUtil.w("IIIIIIII", "cache is empty!----->" + ACache.get().getAsString("merchant_info"));
            doQryMerchant();
        } else {
            LogUtil.w("IIIIIIII", "cache is not empty!!!!" + ACache.get().getAsString("merchant_info"));
            setCompanyText(GsonUtil.fromJson(ACache.get().getAsString("merchant_info"), QryMerchantResp.class));
        }
    }

    //设置公司内容
    private void setCompanyText(QryMerchantResp resp) {
        mMerchantInfo = resp.getList().get(0);
        // The store label keeps the full name. Only the form fields below are shortened.
        mTv_store.setText("(" + resp.getResponsebody().getMerchant().get(0).getMername() + ")");
        mFev_company_phone.setText(resp.getResponsebody().getMerchant().get(0).getTel());
        LogUtil.w("IIIIIIII", "---------------------" + resp.getResponsebody().getMerchant().size() + "--" + resp.getResponsebody().getMerchant().get(0).getAddress());
        String tempName = resp.getResponsebody().getMerchant().get(0).getMername();
        String tempAddress = resp.getResponsebody().getMerchant().get(0).getAddress();
        String tempProfile = resp.getResponsebody().getMerchant().get(0).getProfile();
        // Values over 10 characters show the first 10 plus "...". A 14-character name shows as 13
        // characters. Null or short values pass through unchanged.
        if (tempName != null && tempName.length() > 10) {
            tempName = tempName.substring(0, 10) + "...";
        }
        if (tempAddress != null && tempAddress.length() > 10) {
            tempAddress = tempAddress.substring(0, 10) + "...";
        }
        if (tempProfile != null && tempProfile.length() > 10) {
            tempProfile = tempProfile.substring(0, 10) + "...";
        }
        mFev_company_name.setText(tempName);
        mFev_company_address.setText(tempAddress);
        mFev_company_profile.setText(tempProfile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the profile is refreshed here, and only when the cached text, shortened as
        // setCompanyText shortens it, differs from what is shown.
        if (!StringUtil.isEmpty(ACache.get().getAsString("merchant_info"))) {
            QryMerchantResp.Response_Body.Merchant merchantInfo = GsonUtil.fromJson(ACache.get().getAsString("merchant_info"), QryMerchantResp.class).getList().get(0);
            String tempProfile = merchantInfo.getProfile();
            if (tempProfile != null && tempProfile.length() > 10) {
                tempProfile = tempProfile.substring(0, 10) + "...";
            }
            if ((mFev_company_profile.getText() != null) && !mFev_company_profile.getText().toString().equals(tempProfile)) {
                LogUtil.w("IIIIIIII", "----------now is resume refresh company profile-----------------");
                mFev_company_profile.setText(tempProfile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_layout:
                // Fragment.startActivityForResult routes the result back to this fragment's
                // onActivityResult.
                Intent myIntent = new Intent(getActivity(), AccountDetailActivity.class);
                startActivityForResult(myIntent, MY_INFO_REQUEST_CODE);
                break;
            case R.id.company_name:
                // mMerchantInfo is set only after setCompanyText has run. Before the merchant has
                // loaded (or when its query failed), a tap here, on phone or on customer service does
                // nothing.
                if (mMerchantInfo == null) {
                    break;
                }
                Intent nameIntent = new Intent(getActivity(), CompanyNameActivity.class);
                nameIntent.putExtra("defaultTip", "请按“公司名称（XX店）”格式填写，如：星辰商行（苏州店）");
                nameIntent.putExtra("defaultText", mMerchantInfo.getMername());
                startActivityForResult(nameIntent, NAME_REQUEST_CODE);
                break;
            case R.id.company_profile:
                startActivityForResult(new Intent(getActivity(), CompanyProfileActivity.class), PROFILE_REQUEST_CODE);
                break;
            case R.id.company_address:
                Intent addressIntent = new Intent(getActivity(), MapActivity.class);
                startActivityForResult(addressIntent, ADDRESS_REQUEST_CODE);
                break;
            case R.id.company_phone:
                if (mMerchantInfo == null) {
                    break;
                }
                Intent phoneIntent = new Intent(getActivity(), CompanyPhoneActivity.class);
                phoneIntent.putExtra("defaultText", mMerchantInfo.getTel());
                startActivityForResult(phoneIntent, PHONE_REQUEST_CODE);
                break;
            case R.id.fev_branch_store_manager:
                getActivity().startActivity(new Intent(getActivity(), BranchStoreManageActivity.class));
                break;
            case R.id.fev_customer_service_manager:
                if (mMerchantInfo == null) {
                    break;
                }
                Intent customerIntent = new Intent(getActivity(), CustomerServiceManageActivity.class);
                // Empty counts are sent as "0" so the next screen always gets a value.
                customerIntent.putExtra("maxcustnum", StringUtil.isEmpty(mMerchantInfo.getMaxcustnum()) ? "0" : mMerchantInfo.getMaxcustnum());
                customerIntent.putExtra("hadcustnum", StringUtil.isEmpty(mMerchantInfo.getHadcustnum()) ? "0" : mMerchantInfo.getHadcustnum());
                getActivity().startActivity(customerIntent);
                break;
            case R.id.change_password:
                getActivity().startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.fev_qrcode:
                Intent qrcodeIntent = new Intent(getActivity(), EWMActivity.class);
                // Reuses MY_INFO_REQUEST_CODE, so an OK result from this screen reloads the header
                // through initData.
                startActivityForResult(qrcodeIntent, MY_INFO_REQUEST_CODE);
                break;
            case R.id.work_time:
                getActivity().startActivity(new Intent(getActivity(), WorkTimeActivity.class));
                break;
            case R.id.settings:
                getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.logout:
                showDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. For name, address and phone, data must then be non-null and
        // carry "intentData".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MY_INFO_REQUEST_CODE:
                    initData();
                    break;
                case NAME_REQUEST_CODE:
                    // Shows the returned value at once. The query that follows then overwrites it
                    // with the server value, shortened by setCompanyText.
                    mFev_company_name.setText(data.getStringExtra("intentData"));
                    doQryMerchant();
                    break;
                case ADDRESS_REQUEST_CODE:
                    mFev_company_address.setText(data.getStringExtra("intentData"));
                    doQryMerchant();
                    break;
                case PROFILE_REQUEST_CODE:
                    LogUtil.w("IIIIIIII", "----------now is back to myFragment-----------------");
                    doQryMerchant();
                    break;
                case PHONE_REQUEST_CODE:
                    mFev_company_phone.setText(data.getStringExtra("intentData"));
                    doQryMerchant();
                    break;
            }
        }
    }

    private void showDialog() {
        mMaterialDialog = new MaterialDialog(getContext()).setTitle("退出")
                .setMessage("确认退出？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss comes before logout so the progress dialog is not shown under
                        // the confirm dialog.
                        mMaterialDialog.dismiss();
                        doUserLogout();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    private void doUserLogout() {
        // Cleared first, so the next initData finds no "merchant_info" and queries again instead
        // of showing the last user's merchant.
        ACache.get().clear();
        showProgressDialog("正在退出...");
        UserLogout logoutReq = new UserLogout();
        logoutReq.setUserid(AppSession.getUserid());
        doRequest(logoutReq, new LogoutCallBack(getActivity()));
        // Runs as soon as the request is queued, without waiting for the server reply.
        DemoHelper.getInstance().logout(true, null);
    }

    private void doQryMerchant() {
        QryMerchant qryMerchantReq = new QryMerchant();
        // Queries by the current user id. The "3" type is passed through as is.
        qryMerchantReq.setQrytype("3");
        qryMerchantReq.setBizcustid(AppSession.getUserid());
        doRequest(qryMerchantReq, new MyQryMerchantCallback(getActivity()));
    }

    //查询商户资料 回调
    public class MyQryMerchantCallback extends QryMerchantCallback {

        public MyQryMerchantCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // The body is cast to QryMerchantResp, and setCompanyText's non-empty-list rule
            // applies.
            setCompanyText((QryMerchantResp) response.body());
        }
    }

    public class LogoutCallBack extends ApiCallback {

        public LogoutCallBack(Activity activity) {
            super(activity);
        }

        /**
         * Session clearing, navigation to login and removal of the search history happen only on a
         * successful response.
         */
        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            AppSession.clearUserInfo();
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
            SysSharePres.getInstance().remove("keyword_search_history");
        }
    }
}
