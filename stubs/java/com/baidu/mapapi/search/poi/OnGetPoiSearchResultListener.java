// Stand-in for the map SDK's POI search listener (the SDK is not served).
package com.baidu.mapapi.search.poi;


public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
