package com.hlcjr.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hlcjr.base.FinApplication;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class CustomToast {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void shortShow(String msg) {
        show(msg);
    }

    public static void shortShow(int resId) {
        Context context = context();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showErrorToast(String msg) {
        show(msg);
    }

    private static void show(final String msg) {
        final Context context = context();
        if (context == null || StringUtil.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static Context context() {
        Context app = FinApplication.getContext();
        return app != null ? app : sContext;
    }
}
