/*
 * Holds one queryflag String on a BaseRequest subclass. Any text is stored unchanged, and the
 * field is null until set.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class QueryDictionaryData extends BaseRequest {
    private String queryflag;

    public String getQueryflag() {
        return queryflag;
    }

    public void setQueryflag(String queryflag) {
        this.queryflag = queryflag;
    }
}
