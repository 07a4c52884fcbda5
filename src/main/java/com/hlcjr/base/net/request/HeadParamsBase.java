package com.hlcjr.base.net.request;

/**
 * A head builder that leaves every field empty; apps override processHeader.
 */
public class HeadParamsBase implements ReqHeadParams {
    public HeadParamsBase() {
    }

    @Override
    public Object processHeader(RequestParams params) {
        return new RequestHeader();
    }
}
