// Stand-in for the Baidu search SDK (not served by any registry): one page of places found by a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        super(allPoi.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
