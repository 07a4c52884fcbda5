/**
 * Stand-in for the Baidu map SDK's tapped map label. The stand-in renderer draws no POI labels,
 * so it never reports one; the type exists for BaiduMap.OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
