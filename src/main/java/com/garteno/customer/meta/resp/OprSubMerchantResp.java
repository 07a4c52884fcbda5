/*
 * Response type with no body of its own beyond ResponseData's members.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

public class OprSubMerchantResp extends ResponseData {
}
