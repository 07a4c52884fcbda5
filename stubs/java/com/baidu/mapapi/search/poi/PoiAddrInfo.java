/** Stand-in for the Baidu search SDK address match of a place search: an area (city or district) and its centre. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiAddrInfo {

    public String name;
    public LatLng location;
}
