package com.hlcjr.base.upload;

import com.hlcjr.base.util.log.LogUtil;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of an {@link UploadHelper} upload, called on the main thread. The server answers the
 * new attachment in the response headers "attachmentid" and "attchurl".
 */
public class UploadCallback implements Callback<ResponseBody> {
    private static final String TAG = "UploadCallback";

    /**
     * The call has been made and is about to be sent; it may be cancelled.
     */
    public void onDoRequest(Call call) {
        LogUtil.i(TAG, "upload " + call.request().url());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        LogUtil.i(TAG, "upload answered " + response.code() + ", attachmentid " + response.headers().get("attachmentid"));
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        LogUtil.e(TAG, "upload failed: " + t);
    }
}
