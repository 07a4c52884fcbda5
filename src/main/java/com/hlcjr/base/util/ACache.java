package com.hlcjr.base.util;

import android.content.Context;

import com.hlcjr.base.FinApplication;
import com.hlcjr.base.util.log.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A small string cache kept as files in the app's cache folder, one file per key.
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ACache sInstance;

    private final Context mContext;
    private final File mDir;

    private ACache(Context context) {
        mContext = context;
        mDir = new File(context.getCacheDir(), "ACache");
    }

    public static synchronized void init(Context context) {
        sInstance = new ACache(context.getApplicationContext());
    }

    public static synchronized ACache get() {
        Context context = FinApplication.getContext();
        if (context != null && (sInstance == null || sInstance.mContext != context)) {
            sInstance = new ACache(context);
        }
        return sInstance;
    }

    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        if (!mDir.exists() && !mDir.mkdirs()) {
            LogUtil.w(TAG, "cannot create " + mDir);
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            LogUtil.w(TAG, "cannot write " + file + ": " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The value stored under the key, or null.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File fileOf(String key) {
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(UTF8)) {
            name.append(String.format("%02x", b & 0xff));
        }
        return new File(mDir, name.toString());
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
