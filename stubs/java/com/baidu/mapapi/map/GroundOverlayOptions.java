// Stand-in for the map SDK's ground overlay options (not served): an image stretched over bounds, with transparency.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class GroundOverlayOptions extends OverlayOptions {
    public LatLngBounds bounds;
    public BitmapDescriptor image;
    public float transparency;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
