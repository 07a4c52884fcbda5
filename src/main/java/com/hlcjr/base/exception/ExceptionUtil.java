/*
 * Installs a default uncaught-exception handler that appends the time, thread name and stack trace
 * to crash.log in the app's files folder, then hands the exception to the handler that was there
 * before. checkException, run at a later start, uploads that file through UploadHelper and deletes
 * it once a reply is successful, so the file gathers crashes until an upload succeeds.
 */
package com.hlcjr.base.exception;

import android.content.Context;

import com.hlcjr.base.upload.UploadCallback;
import com.hlcjr.base.upload.UploadHelper;
import com.hlcjr.base.util.DateUtil;
import com.hlcjr.base.util.log.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Crash reports: an uncaught exception is written to a crash file in the app's files folder
 * before the previous handler runs; the file is uploaded on the next start.
 */
public class ExceptionUtil {
    private static final String TAG = "ExceptionUtil";
    private static final String CRASH_FILE = "crash.log";

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If install runs twice, the earlier CrashHandler is unwrapped to its own previous
        // handler, so handlers do not stack and a crash is written only once.
        Thread.UncaughtExceptionHandler previous = current instanceof CrashHandler
                ? ((CrashHandler) current).mPrevious : current;
        // The application context is held because the handler lives as long as the process and
        // must not keep an Activity alive.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), previous));
    }

    /**
     * Uploads the crash file, if there is one, as an attachment of the given type and deletes it
     * once the server has it.
     */
    public static void checkException(Context context, String type) {
        final File file = crashFile(context);
        // A missing or empty file means nothing to report, and no request is made.
        if (!file.exists() || file.length() == 0) {
            return;
        }
        UploadHelper.uploadFile(context, file.getAbsolutePath(), type, new UploadCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                // Deleted only on a successful reply; on an error reply, or a failure handled by
                // UploadCallback, the file stays and is sent again next time.
                if (response.isSuccessful() && !file.delete()) {
                    LogUtil.w(TAG, "cannot delete " + file);
                }
            }
        });
    }

    private static File crashFile(Context context) {
        return new File(context.getFilesDir(), CRASH_FILE);
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Context mContext;
        private final Thread.UncaughtExceptionHandler mPrevious;

        CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
            mContext = context;
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            PrintWriter writer = null;
            try {
                // true opens the file for appending, so several crashes before a successful upload
                // all stay in it.
                writer = new PrintWriter(new FileWriter(crashFile(mContext), true));
                writer.println(DateUtil.getCurrentTime() + " " + thread.getName());
                e.printStackTrace(writer);
            } catch (IOException io) {
                LogUtil.e(TAG, "cannot write the crash file: " + io);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            // Passed on only after the file has been written and closed, so the record exists
            // before the previous handler runs.
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, e);
            }
        }
    }
}
