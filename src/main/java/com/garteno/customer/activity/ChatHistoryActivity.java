/*
 * Shows chat history in a ViewPager holding a single ChatHistoryFragment, with the page titled by
 * the same string resource as the screen. onCreateOptionsMenu returns true without inflating
 * anything, so no menu items appear.
 */
package com.garteno.customer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.hlcjr.base.adapter.BaseFragmentPagerAdapter;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.fragment.ChatHistoryFragment;

import java.util.ArrayList;
import java.util.List;

// 聊天记录
public class ChatHistoryActivity extends BaseActivity {
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter fragmentAdapter;
    /**
     * Extra key matching the one ChatActivity uses when it starts this screen with the
     * ConsultObject.
     */
    public static final String KEY_CONSULTOBJECT = "KEY_CONSULTOBJECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        setCenterTitle(R.string.title_activity_chat_history);
        List<Fragment> listFragment = new ArrayList<>();
        listFragment.add(new ChatHistoryFragment());
        // Titles line up with listFragment by index, one per page.
        String titles[] = { getString(R.string.title_activity_chat_history)};
        mViewPager = findViewById(R.id.view_pager);
        fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), listFragment, titles);
        mViewPager.setAdapter(fragmentAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
