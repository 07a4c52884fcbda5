/** Stand-in for the Baidu search SDK place detail result; the stand-in PoiSearch has no detail search, so it is never produced. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
