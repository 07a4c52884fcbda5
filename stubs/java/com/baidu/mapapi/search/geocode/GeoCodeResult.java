/**
 * Stand-in for the Baidu search SDK address-to-point result. The stand-in GeoCoder only does
 * reverse geocoding, so this type is never produced; it exists for the listener interface.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String address;
    private LatLng location;

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
