// Stand-in for the Baidu map SDK (not served by any registry): a move of the map to a new status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
