// Stand-in for the Baidu map SDK (not served by any registry): an icon, kept as the drawable id or the view it is
// made from; nothing is rendered.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    int resourceId;
    View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public void recycle() {
        resourceId = 0;
        view = null;
    }
}
