/*
 * Makes the back key step back through the web view's history first. Once there is no history
 * left, back finishes the activity.
 */
package com.garteno.customer.activity;

import android.view.KeyEvent;

import com.garteno.customer.base.activity.BaseWebViewActivity;

public class WebActivity extends BaseWebViewActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWvDetail != null && mWvDetail.canGoBack()) {
            mWvDetail.goBack();
            consumed = true;
        } else {
            // A back press with no history finishes the activity and still reaches the base
            // handler; any other key goes only to the base handler.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

}
