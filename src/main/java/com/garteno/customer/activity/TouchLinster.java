/*
 * Finishes the given activity when a touch drags right by more than 200 pixels of raw screen X
 * from where it went down. Each move checks the distance, and the release checks it again so a
 * short final jump still counts. For example, down at 100 and a move to 320 is a 220-pixel drag,
 * which finishes the activity.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.hlcjr.base.util.log.LogUtil;

class TouchLinster implements View.OnTouchListener {

    /**
     * Raw X recorded on ACTION_DOWN; each later move and release is measured against it.
     */
    private float firstX = 0;

    private Activity mContext;

    public TouchLinster(Activity context) {
        this.mContext = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.i("IIIIIIII", "me" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = event.getRawX();
                LogUtil.i("IIIIIIII", "---rawX" + event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.i("IIIIIIII", "move");

                float tempX = event.getRawX();
                if (tempX - firstX > 200) {
                    LogUtil.i("IIIIIIII", "move--" + tempX + "--" + firstX);
                    mContext.finish();
                }
                break;
            case MotionEvent.ACTION_UP:

                tempX = event.getRawX();
                if (tempX - firstX > 200) {
                    // A move past the limit may already have finished the activity, so the release
                    // only finishes it if it is not already finishing.
                    if (!mContext.isFinishing()) {
                        mContext.finish();
                        LogUtil.i("IIIIIIII", "up--" + tempX + "--" + firstX);
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the move and up events of the
        // gesture coming to this listener.
        return true;
    }
}
