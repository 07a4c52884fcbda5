package com.hlcjr.base.net.response;

import retrofit2.Response;

public interface ResponseCallback {
    void onResponseSuccess(Response response);

    void onResponseFailure(String errorCode, String errorMessage);
}
