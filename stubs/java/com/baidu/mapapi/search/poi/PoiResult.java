// Stand-in for the map SDK's POI search result (the SDK is not served): one page of POIs, or the cities
// where the keyword was found (AMBIGUOUS_KEYWORD).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final List<CityInfo> cities;

    public PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> cities) {
        super(error);
        this.pois = pois;
        this.cities = cities;
    }

    /** The POIs of this page. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** The cities where the keyword was found. */
    public List<CityInfo> getSuggestCityList() {
        return cities;
    }
}
