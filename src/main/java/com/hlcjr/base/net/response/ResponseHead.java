package com.hlcjr.base.net.response;

/**
 * The "response_head" of a reply: {"retinfo":{"retcode":"0","retmsg":"..."}}.
 */
public class ResponseHead {
    private Retinfo retinfo;

    public Retinfo getRetinfo() {
        return retinfo;
    }

    public static class Retinfo {
        private String retcode;
        private String retmsg;

        public String getRetcode() {
            return retcode;
        }

        public String getRetmsg() {
            return retmsg;
        }
    }
}
