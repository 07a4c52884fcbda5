/*
 * Non-paged response whose body holds an online value and a list of Timelist entries, each with
 * timeid, starttime and endtime, all kept as strings exactly as received.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class QueryCustWorkTimesResp extends ResponseData {
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    public static class Response_Body {
        /**
         * Text, not a boolean, so callers compare its string value.
         */
        private String online;
        private List<Timelist> timelist;

        public String getOnline() {
            return online;
        }

        public List<Timelist> getTimelist() {
            return timelist;
        }

        public static class Timelist {
            private String timeid;
            private String starttime;
            private String endtime;

            public String getTimeid() {
                return timeid;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
