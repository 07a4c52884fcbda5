package com.hlcjr.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garteno.customer.R;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: puts the screen's layout under a toolbar with a centred title and an up arrow,
 * and offers a progress dialog, the toolbar's scan item and the multi-picture picker.
 */
public class BaseActivity extends AppCompatActivity {
    /** Request code of the picture picker opened by {@link #imageSelect}. */
    public static final int REQUEST_CODE_IMAGE_SELECT = 0x7E01;
    private static final String EXTRA_SELECT_RESULT = "select_result";

    private Toolbar mToolbar;
    private TextView mTvCenterTitle;
    private Dialog mProgressDialog;
    private TextView mTvProgress;
    private MenuItem mEditItem;
    private boolean mEditMenuVisible;
    private OnImageSelectListener mImageSelectListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    /**
     * Colours the status bar (API 21+).
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup root = inflateFrame();
        FrameLayout content = (FrameLayout) root.findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        installFrame(root);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup root = inflateFrame();
        FrameLayout content = (FrameLayout) root.findViewById(R.id.base_content);
        content.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        installFrame(root);
    }

    private ViewGroup inflateFrame() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_activity, null);
    }

    private void installFrame(ViewGroup root) {
        super.setContentView(root);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTvCenterTitle = (TextView) findViewById(R.id.tv_center_title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationIcon(R.drawable.base_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvCenterTitle.setText(getTitle());
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setCenterTitle(String title) {
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setText(title);
        }
    }

    public void setCenterTitle(int resId) {
        setCenterTitle(getString(resId));
    }

    public String getCenterTitle() {
        if (mTvCenterTitle != null) {
            return mTvCenterTitle.getText().toString();
        }
        CharSequence title = getTitle();
        return title == null ? "" : title.toString();
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.base_dialog_progress, null);
            mTvProgress = (TextView) view.findViewById(R.id.base_tv_progress);
            mProgressDialog.setContentView(view);
            mProgressDialog.setCanceledOnTouchOutside(false);
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        mTvProgress.setText(message);
        mTvProgress.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_edit, menu);
        mEditItem = menu.findItem(R.id.action_edit);
        mEditItem.setVisible(mEditMenuVisible);
        return true;
    }

    /**
     * Shows the toolbar's scan item (action_edit).
     */
    public void showEditMenu() {
        setEditMenuVisible(true);
    }

    /**
     * Hides the toolbar's scan item (action_edit).
     */
    public void hiddenEditMenu() {
        setEditMenuVisible(false);
    }

    private void setEditMenuVisible(boolean visible) {
        mEditMenuVisible = visible;
        if (mEditItem != null) {
            mEditItem.setVisible(visible);
        }
        invalidateOptionsMenu();
    }

    /**
     * Opens the picture picker for up to max pictures, with preselected ones ticked. The listener
     * gets a new list of the picked paths.
     */
    public void imageSelect(int max, ArrayList<String> preselected, OnImageSelectListener listener) {
        mImageSelectListener = listener;
        ImageConfig config = new ImageConfig.Builder(new GlideImageLoader())
                .steepToolBarColor(ContextCompat.getColor(this, R.color.status_bar))
                .titleBgColor(ContextCompat.getColor(this, R.color.primary))
                .titleSubmitTextColor(ContextCompat.getColor(this, R.color.white))
                .titleTextColor(ContextCompat.getColor(this, R.color.white))
                .mutiSelectMaxSize(max)
                .pathList(preselected != null ? preselected : new ArrayList<String>())
                .showCamera()
                .requestCode(REQUEST_CODE_IMAGE_SELECT)
                .build();
        ImageSelector.open(this, config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE_SELECT && resultCode == RESULT_OK && data != null
                && mImageSelectListener != null) {
            List<String> picked = data.getStringArrayListExtra(EXTRA_SELECT_RESULT);
            ArrayList<String> result = new ArrayList<>();
            if (picked != null) {
                result.addAll(picked);
            }
            mImageSelectListener.onResults(result);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Loads the picker's thumbnails with Glide; holds nothing, so the picker may serialize it.
     */
    private static class GlideImageLoader implements ImageLoader {
        private static final long serialVersionUID = 1L;

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).centerCrop().into(imageView);
        }
    }
}
