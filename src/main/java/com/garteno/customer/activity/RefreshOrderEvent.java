/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.garteno.customer.activity;

public class RefreshOrderEvent {
}
