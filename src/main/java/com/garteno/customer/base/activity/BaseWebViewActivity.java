/*
 * Opens the page given by the url extra in a WebView and uses the title extra as the centered
 * title. Clicked links load in the same WebView, a progress bar tracks each load, and load errors
 * are only logged. Subclasses may supply another layout, which must hold the wv and pb_load_web
 * ids.
 */
package com.garteno.customer.base.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;

/**
 * webview
 */
public class BaseWebViewActivity extends BaseActivity {
    protected WebView mWvDetail;
    private ProgressBar mPbLoadWeb;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if(StringUtil.isNotEmpty(title)){
            setCenterTitle(title);
        }
        // Without a url the WebView is never set up, so mWvDetail and getWebView stay null.
        if(StringUtil.isNotEmpty(url)) {
            initWebView();
        }

    }

    protected int getLayoutId(){
        return R.layout.activity_webview;
    }

    protected void initWebView(){
        mWvDetail = (WebView) findViewById(R.id.wv);
        mPbLoadWeb = (ProgressBar) findViewById(R.id.pb_load_web);
        LogUtil.w("IIIIIIIII","loadurl------>" + url);
        mWvDetail.loadUrl(url);
        mWvDetail.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same view; returning true tells the WebView the app has
                // handled the navigation itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("IIIIIIIII","webview error----->" + error.toString());
            }
        });

        mWvDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; at 100 the bar hides, and any lower value shows
                // it again.
                mPbLoadWeb.setProgress(newProgress);
                // The bar shows while a page loads, later loads too.
                if (newProgress == 100) {
                    mPbLoadWeb.setVisibility(View.GONE);
                } else {
                    mPbLoadWeb.setVisibility(View.VISIBLE);
                }
            }

        });
        // Scripts run on any page this view loads, including pages reached by links.
        mWvDetail.getSettings().setJavaScriptEnabled(true);
    }

    protected WebView getWebView(){
        return mWvDetail;
    }
}
