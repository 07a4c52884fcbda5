package com.hlcjr.base;

import android.app.Application;
import android.content.Context;

import com.hlcjr.base.exception.ExceptionUtil;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.SysSharePres;

/**
 * Base application: keeps the application context for the library's utilities.
 */
public class FinApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        SysSharePres.init(sContext);
        ACache.init(sContext);
        CustomToast.init(sContext);
        ExceptionUtil.install(sContext);
    }
}
