/** Stand-in for the Baidu search SDK indoor place result; the stand-in PoiSearch has no indoor search, so it is never produced. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
