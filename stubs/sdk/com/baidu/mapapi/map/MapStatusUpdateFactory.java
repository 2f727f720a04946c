// Stand-in for the Baidu map SDK (not served by any registry): makes map status updates.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
