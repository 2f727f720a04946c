// Stand-in for the Baidu search SDK (not served by any registry): named only by the POI listener; the stand-in
// search makes no detail lookups.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
