/**
 * Stand-in for the Baidu search SDK geocoder, working offline over the shipped place list
 * (PlaceList): reverseGeoCode answers with the address of the nearest place and the places within
 * 5 km, nearest first, or RESULT_NOT_FOUND when there is none. Results arrive on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers from the bundled place list rather than the SDK's online reverse-geocoding service. The
 * address is that of the nearest listed place within 5 km, and a point with no listed place that
 * close gives RESULT_NOT_FOUND.
 */
public class GeoCoder {

    private static final double RADIUS_METRES = 5000;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng at = option.location;
        if (at == null) {
            return false;
        }
        List<PlaceList.Place> near = new ArrayList<>();
        for (PlaceList.Place p : PlaceList.all()) {
            if (PlaceList.distance(at, p.location) <= RADIUS_METRES) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<PlaceList.Place>() {
            @Override
            public int compare(PlaceList.Place a, PlaceList.Place b) {
                return Double.compare(PlaceList.distance(at, a.location), PlaceList.distance(at, b.location));
            }
        });
        final ReverseGeoCodeResult result;
        if (near.isEmpty()) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, at, null);
        } else {
            List<PoiInfo> pois = new ArrayList<>();
            for (PlaceList.Place p : near) {
                pois.add(p.toPoiInfo());
            }
            PlaceList.Place nearest = near.get(0);
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.city + nearest.address, at, pois);
        }
        PlaceList.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
