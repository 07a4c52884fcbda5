/*
 * Shows a paged list of the signed-in user's orders and is the base the sibling order lists
 * extend, each swapping in its own first-page query. The first page's response replaces the
 * adapter's rows and carries order counts, which go to an optional callback, are saved to shared
 * preferences and are announced with a RefreshOrderNumEvent; later pages are appended. Every
 * instance registers on the default EventBus while created, so one RefreshOrderEvent reloads each
 * live list.
 */
package com.garteno.customer.fragment.underway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.activity.OrderDetailActivity;
import com.garteno.customer.activity.RefreshOrderEvent;
import com.garteno.customer.adapter.stock.WaitshippingAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.event.RefreshOrderNumEvent;
import com.garteno.customer.fragment.order.UnderWayFragment;
import com.garteno.customer.meta.req.QryOrderlist;
import com.garteno.customer.meta.resp.QryOrderListResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待投放订单信息
 */
public class WaitshippingFragment extends BasePageListFragment {

    private WaitshippingAdapter mAdapter;

    /**
     * Optional receiver of the seven order counts; while it is null the counts are still saved and
     * the event is still posted.
     */
    private UnderWayFragment.StockNumCallback mCallback;

    public void setmCallback(UnderWayFragment.StockNumCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fetches as soon as the view is built, so the first load needs no user action.
        launchRequest();
    }

    /**
     * Replaces the current request with a fresh page-1 query from initPageRequest, which is the
     * subclass's override when there is one, and then fetches.
     */
    public void doOrderRequest() {
        resetRequest(initPageRequest());
        launchRequest();
    }

    @Override
    protected BaseRequest initPageRequest() {
        // Paging and filter fields are all strings: page "1", 20 rows, order status "1".
        QryOrderlist req = new QryOrderlist();
        req.setCustid(AppSession.getUserid());
        req.setQrytype("1");
        req.setStatustype("1");
        req.setOrderstatus("1");
        req.setPagenum("1");
        req.setPagesize("20");
        return req;
    }


    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mAdapter = new WaitshippingAdapter(getContext(), new ArrayList<QryOrderListResp.Response_Body.Orderlist>());
        getRecyclerView().setAdapter(mAdapter);
        mAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //待投放订单详情
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The detail screen gets only the tapped row's order number.
                intent.putExtra("ordersn",
                        mAdapter.getItem(position).getOrdersn());
                startActivity(intent);
            }
        });
    }

    private QryOrderListResp.Response_Body.Orderstatuslist orderstatuslist;

    @Override
    protected void onRefresh(Object object) {
        super.onRefresh(object);
        QryOrderListResp resp = (QryOrderListResp) object;
        mAdapter.setList(resp.getResponsebody().getOrderlist());
        mAdapter.notifyDataSetChanged();

        // Needs at least one status entry, because get(0) throws on an empty list; only the first
        // entry's counts are used.
        orderstatuslist = resp.getResponsebody()
                .getOrderstatuslist().get(0);
        if (mCallback != null) {
            mCallback.onSetStockNum(orderstatuslist.getOrderstotal(),
                    orderstatuslist.getWaitshippingnum(),
                    orderstatuslist.getShippingnum(),
                    orderstatuslist.getWaitdeliverynum(),
                    orderstatuslist.getWaitpaynum(),
                    orderstatuslist.getRefundnum(),
                    orderstatuslist.getMonthlynum());
        }
        // These keys are written before the event below is posted, so anything that reads them on
        // that event sees the new counts.
        SysSharePres.getInstance().putString("orderstotal", orderstatuslist.getOrderstotal());
        SysSharePres.getInstance().putString("waitshippingnum", orderstatuslist.getWaitshippingnum());
        SysSharePres.getInstance().putString("shippingnum", orderstatuslist.getShippingnum());
        SysSharePres.getInstance().putString("waitdeliverynum", orderstatuslist.getWaitdeliverynum());
        SysSharePres.getInstance().putString("waitpaynum", orderstatuslist.getWaitpaynum());
        SysSharePres.getInstance().putString("refundnum", orderstatuslist.getRefundnum());
        SysSharePres.getInstance().putString("monthlynum", orderstatuslist.getMonthlynum());
        EventBus.getDefault().post(new RefreshOrderNumEvent());
    }

    @Override
    protected void onPageUpdate(Object object) {
        super.onPageUpdate(object);
        QryOrderListResp resp = (QryOrderListResp) object;
        // Later pages add rows instead of replacing them, and the counts are not refreshed here.
        mAdapter.addAll(resp.getResponsebody().getOrderlist());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that, the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(RefreshOrderEvent event) {
        launchRequest();
    }
}
