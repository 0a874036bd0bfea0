// Stand-in for the map SDK's nearby search option (the SDK is not served).
package app.sdk.map.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSortType;

public class NearbySearchOption {
    String keyword;
    PoiSortType sortType;
    LatLng location;
    int radius;
    int pageNum;

    public NearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public NearbySearchOption sortType(PoiSortType sortType) {
        this.sortType = sortType;
        return this;
    }

    public NearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public NearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public NearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
