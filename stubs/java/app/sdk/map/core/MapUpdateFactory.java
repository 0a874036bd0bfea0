// Stand-in for the map SDK's status update factory (not served).
package app.sdk.map.core;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapUpdateFactory {
    public static MapUpdate newMapStatus(MapStatus status) {
        return new MapUpdate(status.target, status.zoom, null);
    }

    public static MapUpdate newLatLng(LatLng target) {
        return new MapUpdate(target, Float.NaN, null);
    }

    /** Centres on the bounds at the zoom that fits them in the view. */
    public static MapUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapUpdate(null, Float.NaN, bounds);
    }
}
