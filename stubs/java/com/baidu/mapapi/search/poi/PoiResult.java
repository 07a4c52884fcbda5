/** Stand-in for the Baidu search SDK place search result: the matching places and the matching areas. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> allPoi;
    private final List<PoiAddrInfo> allAddr;

    PoiResult(List<PoiInfo> allPoi, List<PoiAddrInfo> allAddr) {
        this.allPoi = allPoi;
        this.allAddr = allAddr;
        error = allPoi.isEmpty() && allAddr.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<PoiAddrInfo> getAllAddr() {
        return allAddr;
    }
}
