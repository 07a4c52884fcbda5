/*
 * Holds servnum and isdryrun as Strings on a BaseRequest subclass. isdryrun is text rather than a
 * boolean, so any value is stored unchanged.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class SmsValidateCode extends BaseRequest {
    private String servnum;
    private String isdryrun;

    public String getServnum() {
        return servnum;
    }

    public void setServnum(String servnum) {
        this.servnum = servnum;
    }

    public String getIsdryrun() {
        return isdryrun;
    }

    public void setIsdryrun(String isdryrun) {
        this.isdryrun = isdryrun;
    }
}
