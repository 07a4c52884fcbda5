package com.hlcjr.base.net.response;

/**
 * Base of every reply bean; Gson fills "response_head", the subclass keeps "response_body".
 */
public class ResponseData implements ResponseHeadImpl {
    private ResponseHead response_head;

    @Override
    public ResponseHead getResponseHead() {
        return response_head;
    }
}
