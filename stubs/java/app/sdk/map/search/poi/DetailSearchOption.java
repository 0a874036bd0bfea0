// Stand-in for the map SDK's POI detail search option (the SDK is not served).
package app.sdk.map.search.poi;

public class DetailSearchOption {
    String poiUid;

    public DetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
