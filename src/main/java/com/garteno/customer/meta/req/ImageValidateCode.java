/*
 * Adds no fields or methods, so instances carry only what BaseRequest defines.
 */
package com.garteno.customer.meta.req;

import com.hlcjr.base.net.request.BaseRequest;

public class ImageValidateCode extends BaseRequest {
}
