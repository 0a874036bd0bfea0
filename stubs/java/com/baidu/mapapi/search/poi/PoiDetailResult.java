// Stand-in for the map SDK's POI detail result (the SDK is not served): getName() the name, getAddress() the address.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String name;
    private final String address;

    public PoiDetailResult(ERRORNO error, String name, String address) {
        super(error);
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
