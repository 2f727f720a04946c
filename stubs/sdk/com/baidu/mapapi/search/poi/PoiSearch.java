// Stand-in for the Baidu POI search (not served by any registry): finds the gazetteer places of a city whose name
// holds the keyword (com.baidu.mapapi.search.core.Gazetteer), pages them, and hands the page to the listener later
// on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null) {
            return false;
        }
        List<Gazetteer.Place> places = Gazetteer.search(option.city, option.keyword);
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < places.size() && i < from + option.pageCapacity; i++) {
            Gazetteer.Place place = places.get(i);
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address();
            info.city = place.city;
            info.location = place.location;
            page.add(info);
        }
        final PoiResult result = new PoiResult(page);
        final OnGetPoiSearchResultListener to = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                to.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
