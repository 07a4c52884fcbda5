/*
 * Declares a screen that takes all its behavior from BaseWebViewActivity unchanged.
 */
package com.garteno.customer.activity;

import com.garteno.customer.base.activity.BaseWebViewActivity;

public class ExpressDetailActivity extends BaseWebViewActivity{
}
