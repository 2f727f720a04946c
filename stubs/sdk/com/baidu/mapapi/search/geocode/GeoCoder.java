// Stand-in for the Baidu geocoder (not served by any registry): resolves a name through the gazetteer
// (com.baidu.mapapi.search.core.Gazetteer) and hands the result to the listener later on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (listener == null) {
            return false;
        }
        Gazetteer.Place place = Gazetteer.find(option.address, option.city);
        final GeoCodeResult result = new GeoCodeResult(place == null ? null : place.location);
        final OnGetGeoCoderResultListener to = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                to.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
