// Stand-in for the map SDK's bound search option (the SDK is not served).
package app.sdk.map.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class BoundSearchOption {
    LatLngBounds bound;
    String keyword;

    public BoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public BoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
