/*
 * Shows one discovery item passed in as the serializable "discovery" extra. The title and the
 * month and day of its publishing start and end times go into text views. Its cover, main text and
 * attached images become rows of a RecyclerView built by DetailActivityAdapter.
 */
package com.garteno.customer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.adapter.DetailActivityAdapter;
import com.garteno.customer.adapter.DetailActivityAdapter.ModelDetailActivity;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.resp.QryDiscoveryResp.Response_Body.Discovery;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detial);
		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		TextView tvStartMonth=(TextView)findViewById(R.id.tv_start_month);
		TextView tvStartDay=(TextView)findViewById(R.id.tv_start_day);
		TextView tvEndMonth=(TextView)findViewById(R.id.tv_end_month);
		TextView tvEndDay=(TextView)findViewById(R.id.tv_end_day);
		
		Discovery discoveryInfo=(Discovery)getIntent().getSerializableExtra("discovery");
		
		// The times are cut by position. For a value shaped like yyyy-MM-dd, indices 5–6 give MM
		// and indices 8–9 give dd, so each time string needs at least ten characters.
		tvStartMonth.setText(discoveryInfo.getPubstarttime().substring(5, 7));
		tvStartDay.setText(discoveryInfo.getPubstarttime().substring(8, 10));
		tvEndMonth.setText(discoveryInfo.getPubendtime().substring(5, 7));
		tvEndDay.setText(discoveryInfo.getPubendtime().substring(8, 10));
		tvTitle.setText(discoveryInfo.getTitle());
		
		// Rows are added in this order: the cover image if one is set, then the main text row
		// (added unconditionally), then one image row per comma-separated entry of fileurl. With a
		// cover and a fileurl of "a,b", the list holds four rows.
		List<ModelDetailActivity> list=new ArrayList<ModelDetailActivity>();
		if(StringUtil.isNotEmpty(discoveryInfo.getCover())){
			list.add(new ModelDetailActivity(ModelDetailActivity.TYPE_IMAGE, discoveryInfo.getCover()));
			LogUtil.w("IIIIIIIII", "activity detail cover image url----->"+discoveryInfo.getCover());
		}
		list.add(new ModelDetailActivity(ModelDetailActivity.TYPE_TXT, discoveryInfo.getMaintext()));
		if(StringUtil.isNotEmpty(discoveryInfo.getFileurl())){
			String urls[]=discoveryInfo.getFileurl().split(",");
			for(String url:urls){
				LogUtil.w("IIIIIIIII", "activity detail image url----->"+url);
				list.add(new ModelDetailActivity(ModelDetailActivity.TYPE_IMAGE, url));
			}
			
			LogUtil.w("IIIIIIIII", "list size---->"+list.size());
		}
		
		RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		DetailActivityAdapter adapter=new DetailActivityAdapter(this,list);
		recyclerView.setAdapter(adapter);
	}
}
