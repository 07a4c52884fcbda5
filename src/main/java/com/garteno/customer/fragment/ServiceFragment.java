package com.garteno.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.garteno.customer.R;
import com.garteno.customer.event.MessageEvent;
import com.garteno.customer.fragment.service.ChildServiceFragment;
import com.garteno.customer.fragment.service.ChildServicedFragment;
import com.garteno.customer.fragment.service.ChildUnserviceFragment;
import com.garteno.customer.util.ChatUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页：未服务、正在服务、会话记录、处方笺
 */
public class ServiceFragment extends Fragment {

    private static final String[] TITLES = {"未服务", "正在服务", "会话记录", "处方笺"};
    private static final int TAB_SERVICE = 1;

    private SlidingTabLayout mSTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service, container, false);
        mSTabLayout = (SlidingTabLayout) v.findViewById(R.id.s_tab_layout);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.view_pager);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChildUnserviceFragment());
        fragments.add(new ChildServiceFragment());
        fragments.add(new ChildServicedFragment());
        fragments.add(new PrescriptionFragment());
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, TITLES));
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        mSTabLayout.setViewPager(viewPager, TITLES);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        showMsgDotIfNeed();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMessage(MessageEvent event) {
        showMsgDotIfNeed();
    }

    /**
     * 有未读消息时“正在服务”显示红点
     */
    private void showMsgDotIfNeed() {
        if (ChatUtil.getNotReadMsgNum(getActivity().getContentResolver(), 0) > 0) {
            mSTabLayout.showDot(TAB_SERVICE);
        } else {
            mSTabLayout.hideMsg(TAB_SERVICE);
        }
    }
}
