// Stand-in for the Baidu search SDK (not served by any registry): what every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
