/*
 * Wraps one private SharedPreferences file in a process-wide instance. init builds it from the
 * application context. getInstance rebuilds it whenever FinApplication reports a different context
 * object; when that context is null, it returns the last instance, which may be null. Every write
 * goes through apply(), which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.hlcjr.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hlcjr.base.FinApplication;

/**
 * The app's shared preferences.
 */
public class SysSharePres {
    private static final String PREFS_NAME = "sys_share_pres";
    private static SysSharePres sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SysSharePres(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        sInstance = new SysSharePres(context.getApplicationContext());
    }

    /**
     * The preferences of the running application; null before it exists.
     */
    public static synchronized SysSharePres getInstance() {
        Context context = FinApplication.getContext();
        // Compared by identity: a new application object, as on a fresh start, replaces the
        // instance even if init ran earlier.
        if (context != null && (sInstance == null || sInstance.mContext != context)) {
            sInstance = new SysSharePres(context);
        }
        return sInstance;
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
