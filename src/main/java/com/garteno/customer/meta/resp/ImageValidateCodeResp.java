/*
 * Response whose nested body holds one string, image_byte, reached through
 * getResponsebody().getImage_byte(); nothing here assigns either field.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

public class ImageValidateCodeResp extends ResponseData {
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    public static class Response_Body {
        private String image_byte;

        public String getImage_byte() {
            return image_byte;
        }
    }
}
