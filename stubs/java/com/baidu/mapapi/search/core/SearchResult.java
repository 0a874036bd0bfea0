// Stand-in for the map SDK's search result base (the SDK is not served): a holds the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO a;

    public SearchResult(ERRORNO error) {
        a = error;
    }
}
