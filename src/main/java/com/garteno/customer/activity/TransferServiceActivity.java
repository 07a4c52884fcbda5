/*
 * Hosts the transfer-service screen as a ViewPager with one page, a TransferServiceFragment. That
 * page's title is the same string resource as the screen title.
 */
package com.garteno.customer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.fragment.TransferServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 转移服务页面
 */
public class TransferServiceActivity extends BaseActivity {

	public static final String KEY_CONSULTOBJECT = "KEY_CONSULTOBJECT";
	private ViewPager mViewPager;
	private BaseFragmentPagerAdapter fragmentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_service);
		setCenterTitle(R.string.title_activity_transfer_service);
		List<Fragment> listFragment = new ArrayList<Fragment>();
		listFragment.add(new TransferServiceFragment());
		// One title per fragment, in the same order as listFragment.
		String[] titles = new String[]{getString(R.string.title_activity_transfer_service)};
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), listFragment,titles);
		mViewPager.setAdapter(fragmentAdapter);
	}



}
