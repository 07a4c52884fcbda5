/*
 * Base for screens made of swipeable fragment pages under a sliding tab strip. onCreate sets a
 * fixed layout and asks the subclass for the tab titles and its fragments. It wraps the fragments
 * in a pager adapter and binds the strip to the ViewPager with those titles. The tab and
 * page-change listeners only log. The protected helpers show, place and hide a badge on a tab by
 * position.
 */
package com.garteno.customer.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.garteno.customer.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSlidingTabActivity extends BaseActivity {
    private SlidingTabLayout mStlMain;
    private ViewPager mVpMain;

    private BaseFragmentPagerAdapter mFragmentAdapter;
    private List<Fragment> mListFragment;

    private String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_slidingtab);
        initTabLayout();
    }

    /**
     * 初始化标签试图
     */
    private void initTabLayout() {
        mStlMain = (SlidingTabLayout) findViewById(R.id.stl_main);
        mVpMain = (ViewPager) findViewById(R.id.vp_main);

        // 获取标题数组
        mTitles = getTabTitles();

        // The subclass fills a fresh list, and fragment order sets page order, so the nth fragment
        // sits under the nth title.
        mListFragment = new ArrayList<>();

        addFragments(mListFragment);

        // 配置数据
        mFragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mListFragment);
        // setViewPager reads the page count from the ViewPager's adapter, so the adapter is set
        // first; the strip library rejects a title array that is empty or whose length differs
        // from that count.
        mVpMain.setAdapter(mFragmentAdapter);
        mStlMain.setViewPager(mVpMain, mTitles);

        // tab回调事件
        mStlMain.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // These callbacks and the page listener below only log and change no state.
                Log.e("mie", "onTabSelect:  ========== >> " + position);
            }

            @Override
            public void onTabReselect(int position) {
                Log.e("mie", "onTabReselect:  ========== >> " + position);
            }

        });

        // vp滑动事件
        mVpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("mie", "onPageScrolled:  ========== >> " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("mie", "onPageSelected:  ========== >> " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("mie", "onPageScrollStateChanged:  ========== >> " + state);
            }
        });
    }

    /**
     * 显示圆点
     *
     * @param pos
     */
    protected void showDot(int pos) {
        // Calls need initTabLayout to have run, because mStlMain is set there; pos is a tab index.
        mStlMain.showDot(pos);
    }

    /**
     * 设置标签提示的左下间距
     *
     * @param pos　标签位置
     * @param leftPadding　左边距
     * @param bottomPadding 下边距
     */
    protected void setMsgMargin(int pos,float leftPadding,float bottomPadding){
        mStlMain.setMsgMargin(pos,leftPadding,bottomPadding);
    }

    /**
     * 隱藏數字
     *
     * @param pos
     */
    protected void hideDot(int pos) {
        // Uses hideMsg, which hides the badge that showDot shows at the same position.
        mStlMain.hideMsg(pos);
    }

    /**
     * mListFragment.add(new *Fragment());
     *
     * @param mListFragment
     */
    protected abstract void addFragments(List<Fragment> mListFragment);

    /**
     * 返回 Tab 标题
     *
     * @return String[]TitlesArray
     */
    protected abstract String[] getTabTitles();
}
