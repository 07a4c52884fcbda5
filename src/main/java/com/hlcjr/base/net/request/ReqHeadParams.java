package com.hlcjr.base.net.request;

/**
 * Builds the request head of a {@link RequestParams}.
 */
public interface ReqHeadParams {
    Object processHeader(RequestParams params);
}
