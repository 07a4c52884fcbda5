/** Stand-in for the Baidu map SDK camera change: a new status, or only a new centre. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng target = status.target != null ? status.target : current.target;
        float zoom = status.zoom > 0 ? status.zoom : current.zoom;
        return new MapStatus(target, zoom);
    }
}
