// Stand-in for the Baidu search SDK (not served by any registry): the point a name resolved to; a name that is not
// in the gazetteer comes back with error RESULT_NOT_FOUND and no location.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private final LatLng location;

    GeoCodeResult(LatLng location) {
        super(location == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
