/*
 * Hosts a one-page ViewPager holding a single PrescriptionListFragment, set up from the search
 * filters sent by the search screen. onCreate copies the six extras into the fragment's argument
 * Bundle under the same keys before the adapter is attached.
 */
package com.garteno.customer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.fragment.PrescriptionListFragment;

import java.util.ArrayList;
import java.util.List;

public class PrescroptionListActivity extends BaseActivity {

    public static final String KEY_CONSULTOBJECT = "KEY_CONSULTOBJECT";

    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_service);

        setCenterTitle("处方列表");

        final List<Fragment> listFragment = new ArrayList<Fragment>();
        String userid = getIntent().getStringExtra("userid");
        String orderid = getIntent().getStringExtra("orderid");
        String keyword = getIntent().getStringExtra("keyword");
        String phone = getIntent().getStringExtra("phone");
        String starttime = getIntent().getStringExtra("starttime");
        String endtime = getIntent().getStringExtra("endtime");

        BasePageListFragment fragment = new PrescriptionListFragment();
        Bundle bundle = new Bundle();
        // Any value that StringUtil.isEmpty reports as empty is stored as an empty string, so the
        // fragment gets one consistent empty value for every key.
        bundle.putString("userid", StringUtil.isEmpty(userid) ? "" : userid);
        bundle.putString("orderid", StringUtil.isEmpty(orderid) ? "" : orderid);
        bundle.putString("keyword", StringUtil.isEmpty(keyword) ? "" : keyword);
        bundle.putString("phone", StringUtil.isEmpty(phone) ? "" : phone);
        bundle.putString("starttime", StringUtil.isEmpty(starttime) ? "" : starttime);
        bundle.putString("endtime", StringUtil.isEmpty(endtime) ? "" : endtime);

        // setArguments has to run before the fragment is handed to the adapter and added.
        fragment.setArguments(bundle);
        listFragment.add(fragment);

        // The titles array holds one entry per fragment in listFragment, matching the single page.
        final String[] titles = {"处方列表"};
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), listFragment, titles);
        mViewPager.setAdapter(fragmentAdapter);
    }

}
