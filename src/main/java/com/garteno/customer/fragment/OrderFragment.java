package com.garteno.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.hlcjr.base.util.SysSharePres;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.activity.OrderSearchActivity;
import com.garteno.customer.base.fragment.BaseFragment;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.fragment.order.ClosedFragment;
import com.garteno.customer.fragment.order.CompletedFragment;
import com.garteno.customer.fragment.order.RefundFragment;
import com.garteno.customer.fragment.order.UnderWayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders tab. A sliding tab strip over four order lists, with an unread badge on the first tab.
 */
public class OrderFragment extends BaseFragment {

    private View v;
    private SlidingTabLayout mSTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> listFragment;
    private BaseFragmentPagerAdapter fragmentAdapter;
    private UnderWayFragment mStockFragment;
    private MainActivity mMainActivity;//主activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_order, container, false);
        v.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderSearchActivity.class));
            }
        });

        // Runs inside onCreateView, so v is already set and mSTabLayout exists before onStart
        // reads it.
        initSTabLayout();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored count defaults to "0". A non-numeric value makes parseInt throw.
        showMsgDotIfNeed(Integer.parseInt(SysSharePres.getInstance().getString("orderstotal", "0")));
    }

    public void initSTabLayout() {

        mSTabLayout = (SlidingTabLayout) v.findViewById(R.id.s_tab_layout);
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);

        listFragment = new ArrayList<>();
        //设置请求未完成接口数据
        mStockFragment = new UnderWayFragment();
        // The in-progress page reports its total as a string, which is parsed into the badge
        // count.
        mStockFragment.setmCallback(new StockTotalNumCallback() {
            @Override
            public void onSetStockTotalNum(String orderstotal) {
                showMsgDotIfNeed(Integer.parseInt(orderstotal));
            }
        });
        // The order here must match R.array.tab_title_order. The badge always targets index 0,
        // which is the in-progress page.
        listFragment.add(mStockFragment);
        listFragment.add(new CompletedFragment());
        listFragment.add(new ClosedFragment());
        listFragment.add(new RefundFragment());

        fragmentAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), listFragment, getResources().getStringArray(R.array.tab_title_order));

        mViewPager.setAdapter(fragmentAdapter);
        // The limit of 5 is at least the 4 pages, so every page stays alive while tabs are
        // switched.
        mViewPager.setOffscreenPageLimit(5);

        mSTabLayout.setViewPager(mViewPager, getResources().getStringArray(R.array.tab_title_order));
        mSTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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
                Fragment fragment = fragmentAdapter.getItem(position);
                // Each selection reloads the selected list, except the in-progress page.
                if (!(fragment instanceof UnderWayFragment) && fragment instanceof BasePageListFragment) {
                    ((BasePageListFragment) fragment).launchRequest();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * fragment attach
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is kept. Any other host leaves mMainActivity null, and the
        // badge update just logs.
        if (context instanceof MainActivity) {
            this.mMainActivity = (MainActivity) context;
        }
    }

    /**
     * show new message hint icon
     */
    public void showMsgDotIfNeed(int notReadMsgNum) {
        // Zero or negative counts hide the badge on tab 0.
        if (notReadMsgNum > 0) {
            mSTabLayout.showMsg(0, notReadMsgNum);
            mSTabLayout.setMsgMargin(0, 12, 13);
        } else {
            mSTabLayout.hideMsg(0);
        }

        if (mMainActivity == null) {
            LogUtil.w("IIIIIIIIIIII", "hei hei hei !! MainAcitvity  context is not attact");
        } else {
            mMainActivity.showMsgDotIfNeed();
            LogUtil.w("qIIIIIIIIII", "Fragment this thread ---->" + Thread.currentThread() + "   id ---->" + Thread.currentThread().getId());
        }
    }

    /**
     * Lets the in-progress page push its order total up to this fragment.
     */
    public interface StockTotalNumCallback {
        void onSetStockTotalNum(String orderstotal);
    }
}
