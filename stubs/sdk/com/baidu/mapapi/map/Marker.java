// Stand-in for the Baidu map SDK (not served by any registry): a marker kept on a map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final int zIndex;
    private final boolean draggable;
    private final Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex, boolean draggable, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.zIndex = zIndex;
        this.draggable = draggable;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
