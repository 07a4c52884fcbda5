package com.hlcjr.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down on a button: while it runs the view is disabled and shows the format with the
 * seconds left (e.g. "%s秒后重发"); at the end its own text and state come back.
 */
public class Countdown {
    private final TextView mView;
    private final String mFormat;
    private final int mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mOriginalText;
    private int mLeft;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft <= 0) {
                stop();
            } else {
                mView.setText(String.format(mFormat, mLeft));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public Countdown(TextView view, String format, int seconds) {
        mView = view;
        mFormat = format;
        mSeconds = seconds;
    }

    public void start() {
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
        } else {
            mOriginalText = mView.getText();
        }
        mRunning = true;
        mLeft = mSeconds;
        mView.setEnabled(false);
        mView.setText(String.format(mFormat, mLeft));
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mRunning) {
            mRunning = false;
            mView.setText(mOriginalText);
            mView.setEnabled(true);
        }
    }
}
