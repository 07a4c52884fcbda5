package com.hlcjr.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garteno.customer.R;

import java.util.ArrayList;

/**
 * Shows pictures (local paths or URLs) one per page. Extras: "imagePath" (ArrayList of String),
 * "position" (the first page) and "show_type" (1 = view only). Otherwise the toolbar's delete
 * item removes the current picture; after a deletion the screen's result is RESULT_OK with
 * "imagePath" = the pictures left, in order.
 */
public class ImageShowActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SHOW_TYPE = "show_type";
    public static final int SHOW_TYPE_VIEW_ONLY = 1;

    private ArrayList<String> mPaths;
    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    private boolean mViewOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_image_show);

        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_IMAGE_PATH);
        mPaths = paths != null ? new ArrayList<>(paths) : new ArrayList<String>();
        mViewOnly = getIntent().getIntExtra(EXTRA_SHOW_TYPE, 0) == SHOW_TYPE_VIEW_ONLY;

        mViewPager = (ViewPager) findViewById(R.id.base_vp_images);
        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (position > 0 && position < mPaths.size()) {
            mViewPager.setCurrentItem(position, false);
        }
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (!mViewOnly) {
            getMenuInflater().inflate(R.menu.base_menu_image_show, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.base_action_delete) {
            deleteCurrent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteCurrent() {
        if (mPaths.isEmpty()) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        mPaths.remove(current);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_IMAGE_PATH, new ArrayList<>(mPaths)));
        if (mPaths.isEmpty()) {
            finish();
            return;
        }
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(Math.min(current, mPaths.size() - 1), false);
        updateTitle();
    }

    private void updateTitle() {
        if (mPaths.isEmpty()) {
            setCenterTitle("");
        } else {
            setCenterTitle((mViewPager.getCurrentItem() + 1) + "/" + mPaths.size());
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImageShowActivity.this).load(mPaths.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
