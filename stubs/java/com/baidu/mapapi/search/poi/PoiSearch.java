/**
 * Stand-in for the Baidu search SDK place search, working offline over the shipped place list
 * (PlaceList): searchInCity finds the places whose name or address contains the keyword and the
 * districts/cities the keyword names, in the city asked ("全国" = all). Results arrive on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (keyword.isEmpty()) {
            return false;
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (PlaceList.Place p : PlaceList.all()) {
            if (PlaceList.inCity(p, option.city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                pois.add(p.toPoiInfo());
            }
        }
        List<PoiAddrInfo> addrs = new ArrayList<>();
        for (PlaceList.Area area : PlaceList.areas(keyword, option.city)) {
            PoiAddrInfo info = new PoiAddrInfo();
            info.name = area.name();
            info.location = area.location;
            addrs.add(info);
        }
        final PoiResult result = new PoiResult(pois, addrs);
        PlaceList.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
