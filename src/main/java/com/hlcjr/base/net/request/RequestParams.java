package com.hlcjr.base.net.request;

import com.hlcjr.base.json.GsonUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A request as it goes on the wire: {"request_head":{...},"request_body":{...}}.
 */
public class RequestParams {
    private final Object requestBodyObj;

    public RequestParams(Object requestBodyObj) {
        this.requestBodyObj = requestBodyObj;
    }

    /**
     * The operation code: the body's simple class name in lower case, which is also its endpoint.
     */
    public String getOpcode() {
        return requestBodyObj.getClass().getSimpleName().toLowerCase(Locale.US);
    }

    protected RequestHeader processCrmHeader() {
        return (RequestHeader) new HeadParamsBase().processHeader(this);
    }

    public String toJson() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_head", processCrmHeader());
        data.put("request_body", requestBodyObj);
        return GsonUtil.toJson(data);
    }
}
