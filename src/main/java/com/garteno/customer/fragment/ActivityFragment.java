/*
 * Shows a paged list of discovery items for the current merchant on top of the base paging
 * fragment. initPageRequest builds the query, and each response arrives either in onRefresh, which
 * replaces the adapter contents, or in onPageUpdate, which appends to them. Each response is also
 * serialized to JSON and stored in ACache under "activity_list". Tapping an item opens either an
 * in-app detail screen or a web screen, depending on its original link. The options menu opens the
 * add screen, and every resume reloads the list from the top.
 */
package com.garteno.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.ActivityDetailActivity;
import com.garteno.customer.activity.AddActivityActivity;
import com.garteno.customer.activity.WebActivity;
import com.garteno.customer.adapter.ActivityAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.meta.req.QryDiscovery;
import com.garteno.customer.meta.resp.QryDiscoveryResp;

import java.util.ArrayList;

/**
 * 活动Fragment
 *
 */
public class ActivityFragment extends BasePageListFragment {

    private ActivityAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 活动页的“添加”（发布活动）菜单，只在本页显示
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_add is handled here; every other menu item falls back to the default
        // handling.
        if (item.getItemId() != R.id.action_add) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(getActivity(), AddActivityActivity.class));
        return true;
    }

    @Override
    protected void onPageUpdate(Object data) {
        super.onPageUpdate(data);
        QryDiscoveryResp resp = (QryDiscoveryResp) data;
        // The cache entry is overwritten on every page, so after page 2 is appended it holds only
        // page 2's response, not the whole list shown.
        ACache.get().put("activity_list", GsonUtil.toJson(data));
        LogUtil.e("IIIIIIIIII", "-------------------------->onPageUpdate------" + GsonUtil.toJson(data));
        mListAdapter.addAll(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh(Object data) {
        super.onRefresh(data);
        // Clearing before setList means a refresh drops any pages that were appended earlier.
        mListAdapter.clear();
        LogUtil.e("IIIIIIIIII", "-------------------------->onRefesh-----" + GsonUtil.toJson(data));
        QryDiscoveryResp resp = (QryDiscoveryResp) data;
        ACache.get().put("activity_list", GsonUtil.toJson(data));
        mListAdapter.setList(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected BaseRequest initPageRequest() {
        QryDiscovery qry = new QryDiscovery();
        qry.setMerchantid(AppSession.getMerchantid());
        qry.setQrytype("1");
        // The request is always built for page 1 with 20 items per page.
        qry.setPagenum("1");
        qry.setPagesize("20");
        return qry;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // The adapter starts empty and is only created here, so onRefresh and onPageUpdate depend
        // on initRecyclerView having run first.
        mListAdapter = new ActivityAdapter(new ArrayList<>(), getActivity());
        getRecyclerView().setAdapter(mListAdapter);
        mListAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // An empty original link sends the whole Discovery object to the detail screen.
                // Otherwise the web screen opens the service URL, not the original link, under the
                // activity-detail title.
                QryDiscoveryResp.Response_Body.Discovery data = mListAdapter.getItem(position);
                // 跳转到内嵌webview显示页面
                if (StringUtil.isEmpty(data.getOriginallink())) {
                    Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
                    intent.putExtra("discovery", data);
                    startActivity(intent);
                } else {
                    LogUtil.w("IIIIIIIIIII", "SecuryUrl----->" + data.getServiceurl() + "        Originallink----->" + data.getOriginallink());
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", data.getServiceurl());
                    intent.putExtra("title", getString(R.string.title_activity_activity_detail));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新页面
        refreshActivity();
    }

    @Override
    protected void initView() {
        super.initView();
        launchRequest();
    }

    @Override
    public String getCacheKey() {
        // No cache key is returned; this fragment caches separately under "activity_list" instead.
        return null;
    }

    /**
     * 启动请求活动列表
     */
    public void refreshActivity() {
        // Sets the inherited isTOP flag before launching the request. ChatHistoryFragment's
        // callback reads the same flag to decide whether to clear its list before adding rows.
        isTOP = true;
        launchRequest();
    }
}
