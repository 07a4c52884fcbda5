/*
 * Supplies the header attached to each request: operation code, current timestamp, session token,
 * version, the session IMEI as both uid and unit id, and fixed channel and app ids.
 */
package com.garteno.customer.meta;

import com.hlcjr.base.Session;
import com.hlcjr.base.net.request.HeadParamsBase;
import com.hlcjr.base.net.request.ReqHeadParams;
import com.hlcjr.base.net.request.RequestHeader;
import com.hlcjr.base.net.request.RequestParams;
import com.hlcjr.base.util.DateUtil;

public class MyRequestParams extends RequestParams {

    public MyRequestParams(Object requestBodyObj) {
        super(requestBodyObj);
    }

    @Override
    protected RequestHeader processCrmHeader() {
        // A new header is built on each call, so the request time reflects when the header was
        // built.
        ReqHeadParams headParams = new MyHeadParamsBase();
        return (RequestHeader) headParams.processHeader(this);
    }

    private class MyHeadParamsBase extends HeadParamsBase {
        @Override
        public Object processHeader(RequestParams params) {
            RequestHeader crmHeader = new RequestHeader();
            crmHeader.setProcess_code(params.getOpcode());//操作码
            //请求时间
            crmHeader.setReq_time(DateUtil.getCurrent(DateUtil.FORMAT_YYYYMMDDHHMMSS));
            crmHeader.setToken(Session.getSessionToken());
            // "v1.3".substring(1, 4) keeps characters 1 to 3, so the version sent is "1.3".
            crmHeader.setVersion("v1.3".substring(1, 4));
            crmHeader.setUid(Session.getSessionImei());
            RequestHeader.Channelinfo channelinfo = new RequestHeader.Channelinfo();
            crmHeader.setChannelinfo(channelinfo);
            channelinfo.setUnitid(Session.getSessionImei());
            // Channel "1" and app id "cu" are the same for every request.
            channelinfo.setChannelid("1");
            //请求系统标识
            crmHeader.setAppid("cu");
            return crmHeader;
        }
    }
}
