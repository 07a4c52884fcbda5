/*
 * Wraps the result of a dictionary lookup, whose body holds a list of Dictitem entries read
 * through getResponsebody and then getDictionarylist.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.Dictitem;
import com.hlcjr.base.net.response.ResponseData;

import java.util.List;

public class QueryDictionaryDataResp extends ResponseData {
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    /**
     * An inner class, not a static one, so each instance is tied to an enclosing
     * QueryDictionaryDataResp and must be created as outer.new Response_Body().
     */
    public class Response_Body {
        private List<Dictitem> dictionarylist;

        public List<Dictitem> getDictionarylist() {
            return dictionarylist;
        }

        public void setDictionarylist(List<Dictitem> dictionarylist) {
            this.dictionarylist = dictionarylist;
        }

    }
}
