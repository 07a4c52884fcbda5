/** Stand-in for the Baidu map SDK's location layer settings: only the display modes. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
