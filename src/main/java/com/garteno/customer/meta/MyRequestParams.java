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
        ReqHeadParams headParams = new MyHeadParamsBase();
        RequestHeader crmHeader = (RequestHeader) headParams.processHeader(this);
        return crmHeader;
    }

    private class MyHeadParamsBase extends HeadParamsBase {
        @Override
        public Object processHeader(RequestParams params) {
            RequestHeader crmHeader = new RequestHeader();
            RequestParams paramsCrm = params;
            crmHeader.setProcess_code(paramsCrm.getOpcode());//操作码
            // The request time uses the yyyyMMddHHmmss format even though the variable is named
            // seq.
            String seq = DateUtil.getCurrent(DateUtil.FORMAT_YYYYMMDDHHMMSS);
            //请求时间
            crmHeader.setReq_time(seq);
            crmHeader.setToken(Session.getSessionToken());
            // The substring takes characters 1 to 3, so "v1.3" is sent as "1.3".
            crmHeader.setVersion("v1.3".substring(1, 4));
            // The session IMEI is sent twice, as uid and as the channel unitid.
            crmHeader.setUid(Session.getSessionImei());
            RequestHeader.Channelinfo channelinfo = new RequestHeader.Channelinfo();
            // The channel info is attached before its fields are set. This works because the
            // header keeps the same object, so later setters are still seen.
            crmHeader.setChannelinfo(channelinfo);
            channelinfo.setUnitid(Session.getSessionImei());
            channelinfo.setChannelid("1");
            //请求系统标识
            crmHeader.setAppid("cu");
            return crmHeader;
        }
    }
}
