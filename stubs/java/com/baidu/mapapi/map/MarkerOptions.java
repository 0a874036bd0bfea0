// Stand-in for the map SDK's marker options (the SDK is not served): a(LatLng) sets the position, a(MapBitmap) the icon.
package com.baidu.mapapi.map;

import app.sdk.map.core.MapBitmap;
import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    public LatLng position;
    public MapBitmap icon;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(MapBitmap icon) {
        this.icon = icon;
        return this;
    }
}
