/*
 * Holds one bizcustid String on a BaseRequest subclass, set and read through a plain setter and
 * getter.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QueryCustWorkTimes extends BaseRequest {
    private String bizcustid;

    public String getBizcustid() {
        return bizcustid;
    }

    public void setBizcustid(String bizcustid) {
        this.bizcustid = bizcustid;
    }
}
