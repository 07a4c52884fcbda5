/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout: a scrollable strip of title tabs built in code
 * and bound to a ViewPager. It follows page changes (the current title is in the theme's primary
 * colour over an underline), a tap selects the page, and each tab can show a red dot or a red
 * number badge beside its title, at its top right; title and badge are centred in the tab together.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout container;
    private final int selectedColor;
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        selectedColor = TabColors.selected(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        viewPager = vp;
        container.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            container.addView(createTab(i, titles[i]),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        setCurrentTab(vp.getCurrentItem());
    }

    private View createTab(final int index, String text) {
        RelativeLayout tab = new RelativeLayout(getContext());
        LinearLayout label = new LinearLayout(getContext());
        label.setClipChildren(false);
        RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(label, labelLp);
        TextView title = new TextView(getContext());
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setSingleLine(true);
        label.addView(title);

        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(0xF4, 0x43, 0x36));
        bg.setCornerRadius(dp(8));
        badge.setBackground(bg);
        badge.setVisibility(GONE);
        label.addView(badge);

        View indicator = new View(getContext());
        indicator.setBackgroundColor(selectedColor);
        RelativeLayout.LayoutParams indicatorLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dp(2));
        indicatorLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLp.leftMargin = indicatorLp.rightMargin = dp(12);
        tab.addView(indicator, indicatorLp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        return tab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            RelativeLayout tab = (RelativeLayout) container.getChildAt(i);
            boolean selected = i == position;
            ((TextView) ((LinearLayout) tab.getChildAt(0)).getChildAt(0)).setTextColor(selected ? selectedColor : TabColors.UNSELECTED);
            tab.getChildAt(1).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
        View tab = container.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void onTabClick(int index) {
        if (index == currentTab) {
            if (listener != null) {
                listener.onTabReselect(index);
            }
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        setCurrentTab(index);
        if (listener != null) {
            listener.onTabSelect(index);
        }
    }

    /** Shows a small red dot at the top right of the tab's title. */
    public void showDot(int position) {
        TextView badge = badge(position);
        if (badge == null) {
            return;
        }
        badge.setText("");
        badge.setMinWidth(0);
        badge.setPadding(0, 0, 0, 0);
        setBadgeSize(badge, dp(8), dp(8));
        badge.setVisibility(VISIBLE);
    }

    /** Shows a red badge with the number (99+ above 99) at the top right of the tab's title. */
    public void showMsg(int position, int num) {
        TextView badge = badge(position);
        if (badge == null) {
            return;
        }
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        setBadgeSize(badge, RelativeLayout.LayoutParams.WRAP_CONTENT, dp(16));
        badge.setVisibility(VISIBLE);
    }

    /** Hides the tab's dot or number badge. */
    public void hideMsg(int position) {
        TextView badge = badge(position);
        if (badge != null) {
            badge.setVisibility(GONE);
        }
    }

    /**
     * Places the badge relative to the top right corner of the tab's title: its left edge
     * leftPadding dp to the right of the title, its bottom edge bottomPadding dp below the title's top
     * (call it after showMsg or showDot, which size the badge).
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = badge(position);
        if (badge == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) badge.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        badge.setLayoutParams(lp);
        badge.setTranslationY(dp(bottomPadding) - Math.max(lp.height, 0));
    }

    private TextView badge(int position) {
        View tab = container.getChildAt(position);
        return tab == null ? null : (TextView) ((LinearLayout) ((RelativeLayout) tab).getChildAt(0)).getChildAt(1);
    }

    private void setBadgeSize(TextView badge, int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) badge.getLayoutParams();
        lp.width = width;
        lp.height = height;
        badge.setLayoutParams(lp);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
