/*
 * Declares no body fields, so only what ResponseData holds is available.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.ResponseData;

public class TranServResp extends ResponseData {
}
