/*
 * Shows the merchant's customer service staff through the base paging fragment. After each refresh
 * or page update, it reports the response's total to an optional RefreshTitleCallback. Tapping an
 * entry opens the edit screen with the entry's nickname, service number and id, started for result
 * from the host activity with CustomerServiceManageActivity.EDITCODE. The fragment registers on
 * the default EventBus in onCreate and unregisters in onDestroy. While registered, each
 * RefreshTitle event reloads the list, as do doRefresh and the first load posted to the
 * RecyclerView.
 */
package com.garteno.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.activity.my.CustomerServiceManageActivity;
import com.garteno.customer.activity.my.EditOrAddCustomerServiceActivity;
import com.garteno.customer.adapter.CustomerServiceAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.event.RefreshTitle;
import com.garteno.customer.meta.req.ListBizcusts;
import com.garteno.customer.meta.resp.ListBizcustsResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的客服Fragment
 *
 */
public class CustomerServiceFragment extends BasePageListFragment {

    private CustomerServiceAdapter mCustomerServiceAdapter;

    /**
     * Optional; while it is null, both response handlers skip the title update. The host supplies
     * it through setmCallback.
     */
    private CustomerServiceManageActivity.RefreshTitleCallback mCallback;

    public void setmCallback(CustomerServiceManageActivity.RefreshTitleCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mCustomerServiceAdapter = new CustomerServiceAdapter(getActivity(), new ArrayList<>());
        getRecyclerView().setAdapter(mCustomerServiceAdapter);
        mCustomerServiceAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ListBizcustsResp.Response_Body.Bizcust cust = mCustomerServiceAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), EditOrAddCustomerServiceActivity.class);
                intent.putExtra("customerName", cust.getNickname());
                intent.putExtra("customerPhone", cust.getServnum());
                intent.putExtra("custid", cust.getBizcustid());
                getActivity().startActivityForResult(intent, CustomerServiceManageActivity.EDITCODE);
            }
        });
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
        ListBizcusts params = new ListBizcusts();
        // Always page 1 with 20 entries per page.
        params.setPagesize("20");
        params.setPagenum("1");
        params.setBizcustid(AppSession.getUserid());
        params.setMerchantid(AppSession.getMerchantid());
        params.setFilterflag("1");
        return params;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    protected void onRefresh(Object data) {
        super.onRefresh(data);
        ListBizcustsResp mListBizcustsResp = (ListBizcustsResp) data;
        mCustomerServiceAdapter.setList(mListBizcustsResp.getList());
        mCustomerServiceAdapter.notifyDataSetChanged();
        if (mCallback != null) {
            // The total comes from the response body rather than from counting the adapter rows.
            // The title can therefore show a larger server figure while only the first 20 entries
            // are loaded.
            String total = mListBizcustsResp.getResponsebody().getTotal();
            mCallback.onRefreshTitle(total);
        }
    }

    @Override
    protected void onPageUpdate(Object data) {
        super.onPageUpdate(data);
        ListBizcustsResp mListBizcustsResp = (ListBizcustsResp) data;
        mCustomerServiceAdapter.addAll(mListBizcustsResp.getList());
        mCustomerServiceAdapter.notifyDataSetChanged();
        if (mCallback != null) {
            String total = mListBizcustsResp.getResponsebody().getTotal();
            mCallback.onRefreshTitle(total);
        }
    }

    public void doRefresh() {
        launchRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Without that call, the bus would keep a reference
        // to this fragment and keep delivering events after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the reload starts on the UI thread
     * whichever thread posted the RefreshTitle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(RefreshTitle event) {
        launchRequest();
    }
}
