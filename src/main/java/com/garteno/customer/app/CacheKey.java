package com.garteno.customer.app;

/**
 * 缓存KEY
 */
public class CacheKey {
    /**
     * 商家信息
     */
    public final static String KEY_MERCHANT = "merchant_info";
    /**
     * Key for the cached activity list.
     */
    public final static String KEY_ACTIVITY_LIST = "activity_list";

}
