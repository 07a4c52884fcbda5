package com.hlcjr.base.net.request;

/**
 * Base of every request bean. A bean's simple class name, in lower case, names its endpoint.
 */
public class BaseRequest {
}
