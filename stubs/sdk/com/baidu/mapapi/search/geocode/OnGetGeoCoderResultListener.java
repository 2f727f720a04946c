// Stand-in for the Baidu search SDK (not served by any registry): receives geocoder results.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    default void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
}
