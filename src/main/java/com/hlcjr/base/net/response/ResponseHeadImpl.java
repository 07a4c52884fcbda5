package com.hlcjr.base.net.response;

/**
 * A reply that carries a response head.
 */
public interface ResponseHeadImpl {
    ResponseHead getResponseHead();
}
