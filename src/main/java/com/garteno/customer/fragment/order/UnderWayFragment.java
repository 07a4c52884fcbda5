/*
 * Hosts five order-status list pages in a ViewPager under a sliding tab strip, with a row of
 * per-status count labels whose highlight follows the selected page. Counts reach the labels in
 * two ways: the first page reports them through a StockNumCallback, and a RefreshOrderNumEvent
 * makes the fragment reread them from SysSharePres. The reported total is passed on to the parent
 * through an optional OrderFragment.StockTotalNumCallback. onCreateView runs initUI before
 * initSTabLayout, because tab setup colours labels that initUI looks up.
 */
package com.garteno.customer.fragment.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.R;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.base.fragment.BaseFragment;
import com.garteno.customer.event.RefreshOrderNumEvent;
import com.garteno.customer.fragment.OrderFragment;
import com.garteno.customer.fragment.underway.RefundingFragment;
import com.garteno.customer.fragment.underway.ShippingFragment;
import com.garteno.customer.fragment.underway.WaitdeliveryFragment;
import com.garteno.customer.fragment.underway.WaitpayFragment;
import com.garteno.customer.fragment.underway.WaitshippingFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在途 fragment
 */

public class UnderWayFragment extends BaseFragment {
	private SlidingTabLayout mSTabLayout;
	private ViewPager mViewPager;
	private MainActivity mMainActivity;
	/**
	 * Page order fixes the index mapping used everywhere: 0 waiting-shipping, 1 shipping, 2
	 * waiting-delivery, 3 waiting-pay, 4 refund.
	 */
	private List<Fragment> listFragment;
	private View rootView;
	private BaseFragmentPagerAdapter fragmentAdapter;

	private TextView tvWaitshippingnum;
	private TextView tvWaitdeliverynum;
	private TextView tvWaitpaynum;
	private TextView tvShippingnum;
	private TextView tvRefundnum;

	private View dividerWaitshippingnum;
	private View dividerShippingnum;
	private View dividerWaitdeliverynum;
	private View dividerWaitpaynum;
	private View dividerRefundnum;

	/**
	 * Held separately because it is the only page given a count callback.
	 */
	private WaitshippingFragment mWaitshippingFragment;
	
	/**
	 * Optional; when null, the order total is not forwarded anywhere.
	 */
	private OrderFragment.StockTotalNumCallback mCallback;
	
	
	public void setmCallback(OrderFragment.StockTotalNumCallback mCallback) {
		this.mCallback = mCallback;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_stock, container, false);
		initUI();
		initSTabLayout();

		return rootView;
	}

	private void initUI() {
		// The five labels and five dividers found here are restyled on every page change and
		// rewritten whenever counts arrive.
		tvWaitshippingnum = (TextView) rootView.findViewById(R.id.tv_waitshippingnum);//待发货
		tvWaitdeliverynum = (TextView) rootView.findViewById(R.id.tv_waitdeliverynum);//待收货
		tvWaitpaynum = (TextView) rootView.findViewById(R.id.tv_waitpaynum);//待付款
		tvShippingnum = (TextView) rootView.findViewById(R.id.tv_shippingnum);//配货中
		tvRefundnum = (TextView) rootView.findViewById(R.id.tv_refundnum);//申请退款

		dividerWaitshippingnum = rootView.findViewById(R.id.divider_waitshippingnum);
		dividerShippingnum = rootView.findViewById(R.id.divider_shippingnum);
		dividerWaitdeliverynum = rootView.findViewById(R.id.divider_waitdeliverynum);
		dividerWaitpaynum = rootView.findViewById(R.id.divider_waitpaynum);
		dividerRefundnum = rootView.findViewById(R.id.divider_refundnum);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册 EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		//取消注册 EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshOrderNumEvent(RefreshOrderNumEvent event) {
		// Each count falls back to "0" when its key has never been stored, so a fresh install
		// shows zeros.
		String waitshippingnum = SysSharePres.getInstance().getString("waitshippingnum", "0");
		String shippingnum = SysSharePres.getInstance().getString("shippingnum", "0");
		String waitdeliverynum = SysSharePres.getInstance().getString("waitdeliverynum", "0");
		String waitpaynum = SysSharePres.getInstance().getString("waitpaynum", "0");
		String refundnum = SysSharePres.getInstance().getString("refundnum", "0");
		tvWaitshippingnum.setText(waitshippingnum);
		tvShippingnum.setText(shippingnum);
		tvWaitdeliverynum.setText(waitdeliverynum);
		tvWaitpaynum.setText(waitpaynum);
		tvRefundnum.setText(refundnum);
	}

	@Override
	public void onStart() {
		super.onStart();

	}


	public void initSTabLayout() {
		mSTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.s_tab_layout);

		mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

		mWaitshippingFragment = new WaitshippingFragment();

		listFragment = new ArrayList();

		// The first page reports all counts at once; five are shown directly, the total goes to
		// the parent callback and the monthly count is only logged.
		mWaitshippingFragment.setmCallback(new StockNumCallback() {		
			@Override
			public void onSetStockNum(String orderstotal, String waitshippingnum,
					String shippingnum, String waitdeliverynum, String waitpaynum,
					String refundnum, String monthlynum) {
				//设置总的订单数
				Log.e("jc", "接收到的订单状态"+orderstotal
						+waitshippingnum
						+shippingnum
						+waitdeliverynum
						+waitpaynum
						+refundnum
						+monthlynum);
				tvWaitshippingnum.setText(waitshippingnum);
				tvShippingnum.setText(shippingnum);
				tvWaitdeliverynum.setText(waitdeliverynum);
				tvWaitpaynum.setText(waitpaynum);
				tvRefundnum.setText(refundnum);
				
				if(mCallback!=null){
					mCallback.onSetStockTotalNum(orderstotal);
				}									
			}
		});
		listFragment.add(mWaitshippingFragment);
		listFragment.add(new ShippingFragment());
		listFragment.add(new WaitdeliveryFragment());
		listFragment.add(new WaitpayFragment());
		listFragment.add(new RefundingFragment());

		// The same string array titles both the adapter and the tab strip, its entries matching
		// the five pages in list order.
		fragmentAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), listFragment, getResources().getStringArray(R.array.tab_title_stock));
		mViewPager.setAdapter(fragmentAdapter);
		// A limit of 5 with five pages keeps every page alive, so switching tabs never recreates a
		// list.
		mViewPager.setOffscreenPageLimit(5);
		mSTabLayout.setViewPager(mViewPager, getResources().getStringArray(R.array.tab_title_stock));
		// Page 0 is selected at start but onPageSelected does not fire for it, so its highlight is
		// set here by hand.
		tvWaitshippingnum.setTextColor(getResources().getColor(R.color.red_normal));
		dividerWaitshippingnum.setBackgroundColor(getResources().getColor(R.color.red_normal));

		mSTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Tab taps only move the pager; the pager listener then syncs the tab and labels,
				// so both input paths share one code path.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mSTabLayout.setCurrentTab(position);
				// The cast requires every page to be a WaitshippingFragment or a subclass of it;
				// each selection then asks that page to reload its orders.
				WaitshippingFragment fragment = (WaitshippingFragment) fragmentAdapter.getItem(position);
				fragment.doOrderRequest();
				// Exactly one label and divider turn red, for example position 2 reddens
				// waiting-delivery, while the other four go back to the sub colour with a white
				// divider.
				if (position == 0) {
					tvWaitshippingnum.setTextColor(getResources().getColor(R.color.red_normal));
					dividerWaitshippingnum.setBackgroundColor(getResources().getColor(R.color.red_normal));
				} else {
					tvWaitshippingnum.setTextColor(getResources().getColor(R.color.black_normal_sub));
					dividerWaitshippingnum.setBackgroundColor(getResources().getColor(R.color.white));
				}
				if (position == 2) {
					dividerWaitdeliverynum.setBackgroundColor(getResources().getColor(R.color.red_normal));
					tvWaitdeliverynum.setTextColor(getResources().getColor(R.color.red_normal));
				} else {
					tvWaitdeliverynum.setTextColor(getResources().getColor(R.color.black_normal_sub));
					dividerWaitdeliverynum.setBackgroundColor(getResources().getColor(R.color.white));
				}
				if (position == 3) {
					dividerWaitpaynum.setBackgroundColor(getResources().getColor(R.color.red_normal));
					tvWaitpaynum.setTextColor(getResources().getColor(R.color.red_normal));
				} else {
					tvWaitpaynum.setTextColor(getResources().getColor(R.color.black_normal_sub));
					dividerWaitpaynum.setBackgroundColor(getResources().getColor(R.color.white));
				}
				if (position == 1) {
					dividerShippingnum.setBackgroundColor(getResources().getColor(R.color.red_normal));
					tvShippingnum.setTextColor(getResources().getColor(R.color.red_normal));
				} else {
					tvShippingnum.setTextColor(getResources().getColor(R.color.black_normal_sub));
					dividerShippingnum.setBackgroundColor(getResources().getColor(R.color.white));
				}
				if (position == 4) {
					dividerRefundnum.setBackgroundColor(getResources().getColor(R.color.red_normal));
					tvRefundnum.setTextColor(getResources().getColor(R.color.red_normal));
				} else {
					tvRefundnum.setTextColor(getResources().getColor(R.color.black_normal_sub));
					dividerRefundnum.setBackgroundColor(getResources().getColor(R.color.white));
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	/**
	 * Carries the per-status counts from a page to this fragment as strings, shown on the labels
	 * as they are without parsing.
	 */
	public interface StockNumCallback {
		void onSetStockNum(String orderstotal, String waitshippingnum,
                           String shippingnum, String waitdeliverynum,
                           String waitpaynum, String refundnum, String monthlynum);
	}


}
