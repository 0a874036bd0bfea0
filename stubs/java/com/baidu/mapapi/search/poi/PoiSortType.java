// Stand-in for the map SDK's POI sort order (the SDK is not served).
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
