// Stand-in for the Baidu search SDK (not served by any registry): named only by the geocoder listener; the
// stand-in geocoder makes no reverse lookups.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    ReverseGeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
