/*
 * Runs an order-search screen that swaps between a recent-keyword history list and a one-page
 * pager hosting OrderSearchLFragment. The current keyword is shared through the keyword_search
 * preference, which the text watcher keeps in step with the box, and the history is kept as one
 * comma-joined preference string. Editing the box always brings the history back and hides the
 * pager. Tapping a history row or pressing the search button builds a fresh pager adapter, records
 * the keyword at the front of the history and shows the pager.
 */
package com.garteno.customer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.fragment.OrderSearchLFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 搜索订单
 */

public class OrderSearchActivity extends BaseActivity {
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter fragmentAdapter;
    /**
     * Trimmed copy of the box text kept by the text watcher; empty when the box is empty.
     */
    private String keyword = "";
    private EditText mEtSearch;
    private Button mBtnSearch;
    private TextView mTvSearchHistory;
    private ListView mLvSearchHistory;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mTvSearchHistory = (TextView) findViewById(R.id.tv_search_history);
        mLvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
        mEtSearch.setSelection(mEtSearch.getText().length());

        // The adapter starts empty; stored history is added after it is attached to the list view.
        adapter = new ArrayAdapter<String>(OrderSearchActivity.this, android.R.layout.simple_dropdown_item_1line);
        adapter.addAll(new ArrayList<String>());
        adapter.notifyDataSetChanged();
        mLvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped keyword is written to keyword_search, the same key the text watcher
                // maintains, before a new fragment and adapter replace the pager's page.
                String keyword = adapter.getItem(position);
                SysSharePres.getInstance().putString("keyword_search", keyword);
                List<Fragment> listFragment = new ArrayList<Fragment>();
                String[] titles = {"搜索"};
                BasePageListFragment fragment = new OrderSearchLFragment();
                listFragment.add(fragment);
                fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), listFragment, titles);
                mViewPager.setAdapter(fragmentAdapter);

                // setText fires onTextChanged synchronously, which shows the history and hides the
                // pager. The visibility calls below must come after it to undo that.
                mEtSearch.setText(keyword);
                mEtSearch.setSelection(mEtSearch.getText().length());
                saveKeyword(keyword);
                mTvSearchHistory.setVisibility(View.GONE);
                mLvSearchHistory.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
            }
        });
        mLvSearchHistory.setAdapter(adapter);

        // Only the first five stored entries are loaded. For example, "a,b,c,d,e,f" shows a to e.
        String localkeyword = SysSharePres.getInstance().getString("keyword_search_history");
        if (StringUtil.isNotEmpty(localkeyword)) {
            //存在
            String[] splitword = localkeyword.split(",");
            List<String> list = new ArrayList<String>();
            for (String word : splitword) {
                list.add(word);
                if (list.size() >= 5) {
                    break;
                }
            }
            // 加载数据到列表
            adapter.addAll(list);
        }

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Keeps keyword and the stored preference matching the trimmed text, or clears
                // both when the box empties.
                if (!StringUtil.isEmpty(charSequence)) {
                    keyword = charSequence.toString().trim();
                    SysSharePres.getInstance().putString("keyword_search", keyword);
                } else {
                    keyword = "";
                    SysSharePres.getInstance().remove("keyword_search");
                }
                // Any edit returns to the history view until another search is started.
                mLvSearchHistory.setVisibility(View.VISIBLE);
                mTvSearchHistory.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断搜索关键字是否为空
                if (StringUtil.isEmpty(mEtSearch.getText().toString().trim())) {
                    CustomToast.shortShow("请输入搜索内容");
                    return;
                }
                // The search is gated on the stored preference.
                if (!StringUtil.isEmpty(SysSharePres.getInstance().getString("keyword_search"))) {
                    List<Fragment> listFragment = new ArrayList<Fragment>();
                    String[] titles = {"搜索"};
                    BasePageListFragment fragment = new OrderSearchLFragment();
                    listFragment.add(fragment);
                    fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), listFragment, titles);
                    mViewPager.setAdapter(fragmentAdapter);
                    // Records the trimmed text tracked by the watcher, which matches what is
                    // stored under keyword_search.
                    saveKeyword(keyword);
                    mLvSearchHistory.setVisibility(View.GONE);
                    mTvSearchHistory.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /*****
     * 保存关键字搜索记录
     *****/
    private void saveKeyword(String keyword) {
        String localkeyword = SysSharePres.getInstance().getString("keyword_search_history");
        List<String> list = new ArrayList<String>();
        if (StringUtil.isNotEmpty(localkeyword)) {
            int i = 0;
            String[] splitword = localkeyword.split(",");
            for (String word : splitword) {
                list.add(word);
                i++;
                if (i >= 5) {
                    break;
                }
            }
            // 若已存在，就把已存的排在最前面
            if (list.contains(keyword)) {
                adapter.remove(keyword);
                list.remove(keyword);
            }
        }
        // 存到最前面
        if (adapter.getCount() >= 5) {
            adapter.remove(adapter.getItem(4));
        }
        adapter.insert(keyword, 0);
        list.add(0, keyword);

        // 把集合转换成字符串
        SysSharePres.getInstance().putString("keyword_search_history", listToString(list, ","));
    }

    /*****
     * 将集合转换为字符串，用特定符号隔开
     ******/
    public String listToString(List list, String separator) {
        // Puts the separator only between items, so [c, a, b] with "," becomes "c,a,b" and an
        // empty list becomes "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
