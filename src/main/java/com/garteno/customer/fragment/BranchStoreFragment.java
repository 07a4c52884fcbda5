/*
 * Lists branch stores for the current user and merchant through the base paging fragment.
 * onRefresh replaces the adapter contents, while onPageUpdate appends to them. Tapping a store
 * opens the edit screen with the store's name, admin phone, admin name and id. That screen is
 * started for result from the host activity with BranchStoreManageActivity.EDITCODE, so the result
 * reaches the activity's onActivityResult, not this fragment's. The host can reload the list
 * through doRefresh.
 */
package com.garteno.customer.fragment;

import android.content.Intent;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.activity.my.BranchStoreManageActivity;
import com.garteno.customer.activity.my.EditOrAddStoreActivity;
import com.garteno.customer.adapter.StoreManagerAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.meta.req.QryMerchant;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.ArrayList;

/**
 * 分支门店消息Fragment
 *
 */
public class BranchStoreFragment extends BasePageListFragment {

    /**
     * Created in initRecyclerView, so the response handlers must not run before that method.
     */
    private StoreManagerAdapter mStoreManagerAdapter;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mStoreManagerAdapter = new StoreManagerAdapter(getActivity(), new ArrayList<>());
        getRecyclerView().setAdapter(mStoreManagerAdapter);
        mStoreManagerAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                QryMerchantResp.Response_Body.Merchant store = mStoreManagerAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), EditOrAddStoreActivity.class);
                intent.putExtra("storeName", store.getMername());
                intent.putExtra("storePhone", store.getAdminnum());
                intent.putExtra("personName", store.getAdminname());
                intent.putExtra("submerid", store.getMerchantid());
                getActivity().startActivityForResult(intent, BranchStoreManageActivity.EDITCODE);
            }
        });
        LogUtil.i("IIIIIIII", "initRecyclerView in BranchManagerAdapter");
        // Refresh immediately when the view is created
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                launchRequest();
            }
        });
    }

    @Override
    protected BaseRequest initPageRequest() {
        LogUtil.w("IIIIIIII", "initPageRequest in StoreManager");
        QryMerchant params = new QryMerchant();
        // Both the user id and the merchant id are sent, for page 1 with 20 items per page.
        params.setBizcustid(AppSession.getUserid());
        params.setMerchantid(AppSession.getMerchantid());
        params.setQrytype("4");
        params.setPagenum("1");
        params.setPagesize("20");
        return params;
    }

    @Override
    protected void onPageUpdate(Object data) {
        super.onPageUpdate(data);
        LogUtil.w("IIIIIIII", "refresh by hand");
        QryMerchantResp mQryMerchantResp = (QryMerchantResp) data;
        mStoreManagerAdapter.addAll(mQryMerchantResp.getList());
        mStoreManagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh(Object data) {
        super.onRefresh(data);
        LogUtil.w("IIIIIIII", "frist time to refresh");
        QryMerchantResp mQryMerchantResp = (QryMerchantResp) data;
        // setList replaces the adapter contents, whereas onPageUpdate uses addAll and keeps the
        // rows already shown.
        mStoreManagerAdapter.setList(mQryMerchantResp.getList());
        mStoreManagerAdapter.notifyDataSetChanged();
    }

    @Override
    public String getCacheKey() {
        // No cache key is returned for this list.
        return null;
    }

    /**
     * Public entry point that lets the host reload, for example after an edit result comes back.
     */
    public void doRefresh() {
        launchRequest();
    }
}
