package com.garteno.customer.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.hlcjr.base.FinApplication;
import com.garteno.customer.db.ChatDatabaseHelper;
import com.garteno.customer.db.ChatProvider;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

/**
 * Application配置
 *
 */
public class XXApp extends FinApplication {

    public static XXApp mApplication;

    public static synchronized XXApp getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // The chat DB file is chosen once per user at startup, e.g. user id "1001" gives
        // "chat_1001.db".
        ChatProvider.mOpenHelper = new ChatDatabaseHelper(getContext(), "chat_" + AppSession.getUserid() + ".db");
        //环信SDK初始化
        DemoHelper.getInstance().init(mApplication);

        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);


        // 实例化二维码扫描组件
        ZXingLibrary.initDisplayOpinion(this);

    }

    /**
     * 支持方法数超过65535
     *
     * @param base The new base context for this wrapper.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super so classes in secondary dex files load before onCreate.
        MultiDex.install(this);
    }
}
