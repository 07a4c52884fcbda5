/*
 * Hosts CustomerServiceFragment under a title showing how many customer service contacts exist and
 * the maximum allowed. The counts start from the "hadcustnum" and "maxcustnum" extras, and the
 * fragment later updates the current count through RefreshTitleCallback. The add menu item opens
 * EditOrAddCustomerServiceActivity in add mode only while the count is below the maximum. Any
 * return from the add or edit screen makes the fragment reload.
 */
package com.garteno.customer.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.fragment.CustomerServiceFragment;

/**
 * 客服管理
 */
public class CustomerServiceManageActivity extends BaseActivity {
	RecyclerView mRecyclerView;
	private CustomerServiceFragment mCustomerServiceFragment;
	private String totalcustnum;
	private String maxcustnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_customer_manage);
		final TextView mTVTitle = (TextView) findViewById(R.id.tv_center_title);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		mCustomerServiceFragment = new CustomerServiceFragment();
		// The callback reads maxcustnum when it runs, so it sees the value assigned from the
		// intent further down.
		mCustomerServiceFragment.setmCallback(new RefreshTitleCallback() {
			@Override
			public void onRefreshTitle(String totalCustnum) {
				totalcustnum = totalCustnum;
				// For example, a total of "2" and a maximum of "5" gives the title "客服管理(2/5)".
				mTVTitle.setText("客服管理(" + totalcustnum + "/" + maxcustnum + ")");
			}
		});
		fragmentTransaction.add(R.id.frame_group, mCustomerServiceFragment);
		fragmentTransaction.commit();
		this.maxcustnum = getIntent().getStringExtra("maxcustnum");
		this.totalcustnum = getIntent().getStringExtra("hadcustnum");
		getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.action_add:
					// Both counts must be numeric strings here. With a total of 5 and a maximum of
					// 5, the add screen stays closed and a toast states the limit.
					if (Integer.parseInt(totalcustnum) < Integer.parseInt(maxcustnum)) {
						Intent intent = new Intent(CustomerServiceManageActivity.this, EditOrAddCustomerServiceActivity.class);
						intent.putExtra("add", true);
						startActivityForResult(intent, ADDCODE);
					} else {
						CustomToast.shortShow("无法新增更多客服,最多新增"+maxcustnum+"个客服");
					}
					break;
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Request codes for the add and edit screens; both lead to the same refresh.
	 */
	public static final int ADDCODE = 10;
	public static final int EDITCODE = 11;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("IIIIIIII", "onresult");
		// Refreshes without checking resultCode, so a cancelled add or edit also reloads the list.
		switch (requestCode) {
		case ADDCODE:
		case EDITCODE:
			mCustomerServiceFragment.doRefresh();
			break;
		}
	}

	/**
	 * Lets the fragment pass the current count back as a string for the title.
	 */
	public interface RefreshTitleCallback {
		public void onRefreshTitle(String totalCustnum);
	}
}
