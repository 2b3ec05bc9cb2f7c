// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status (a new zoom, or a whole new status).
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    /** The new status, or null when only the zoom changes. */
    final MapStatus status;
    final float zoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return status != null ? status : new MapStatus(current.target, zoom);
    }
}
