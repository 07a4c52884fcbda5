/** Stand-in for the Baidu map SDK marker image: it only keeps the drawable resource id. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
