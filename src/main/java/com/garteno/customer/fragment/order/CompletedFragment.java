/*
 * Lists the signed-in user's orders of status type "2" in a paged RecyclerView and opens the order
 * detail screen when a row is tapped. The base list fragment gets its first-page request from
 * initPageRequest and passes responses to onRefresh, which replaces the adapter's rows, and
 * onPageUpdate, which appends to them. An EventBus registration held from onCreate to onDestroy
 * lets a RefreshOrderEvent re-run the request on the main thread. Subclasses reuse all of this and
 * override only initPageRequest.
 */
package com.garteno.customer.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.activity.OrderDetailActivity;
import com.garteno.customer.activity.RefreshOrderEvent;
import com.garteno.customer.adapter.stock.WaitshippingAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.meta.req.QryOrderlist;
import com.garteno.customer.meta.resp.QryOrderListResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已完成
 */
public class CompletedFragment extends BasePageListFragment {

	/**
	 * Created in initRecyclerView and used by both response handlers, so a response must not
	 * arrive before the recycler view is set up.
	 */
	private WaitshippingAdapter mAdapter;

	@Override
	protected void initView() {
		super.initView();
		// Starts the first load only after the base view setup in super.initView has run.
		launchRequest();
	}

	@Override
	protected BaseRequest initPageRequest() {
		// Every request starts at page 1 with 20 rows per page; all values are sent as strings.
		QryOrderlist req = new QryOrderlist();
		req.setCustid(AppSession.getUserid());
		req.setQrytype("1");
		req.setStatustype("2");
		req.setPagenum("1");
		req.setPagesize("20");
		return req;
	}

	@Override
	public String getCacheKey() {
		return null;
	}

	@Override
	protected void initRecyclerView() {
		super.initRecyclerView();
		// Starts empty, so rows come only from the response handlers below.
		mAdapter = new WaitshippingAdapter(getContext(), new ArrayList<>());
		getRecyclerView().setAdapter(mAdapter);
		mAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// The detail screen reads the order number by the "ordersn" key.
				intent.putExtra("ordersn", mAdapter.getItem(position).getOrdersn());
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onPageUpdate(Object response) {
		super.onPageUpdate(response);
		QryOrderListResp resp = (QryOrderListResp) response;
		// Appends the new page, so rows from earlier pages stay on screen.
		mAdapter.addAll(resp.getResponsebody().getOrderlist());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRefresh(Object response) {
		super.onRefresh(response);
		QryOrderListResp resp = (QryOrderListResp) response;
		// Replaces the whole list, dropping any rows appended by earlier pages.
		mAdapter.setList(resp.getResponsebody().getOrderlist());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so the default bus keeps no reference to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrderEvent(RefreshOrderEvent event) {
		// Reloads through the same request path as the first load, with this class's or a
		// subclass's initPageRequest.
		launchRequest();
	}
}
