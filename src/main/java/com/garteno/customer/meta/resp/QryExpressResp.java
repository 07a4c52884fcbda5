/*
 * Non-paged response: the body holds a list of Expresslist entries, each carrying only a name
 * string. The list comes back as held, and a missing list or body reads as null.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class QryExpressResp extends ResponseData {
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    public static class Response_Body {
        private List<Expresslist> expresslist;

        public List<Expresslist> getExpresslist() {
            return expresslist;
        }

        public static class Expresslist {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
