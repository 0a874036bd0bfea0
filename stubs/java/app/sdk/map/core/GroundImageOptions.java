// Stand-in for the map SDK's ground overlay options (not served): an image stretched over bounds, with transparency.
package app.sdk.map.core;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

public class GroundImageOptions extends OverlayOptions {
    public LatLngBounds bounds;
    public MapBitmap image;
    public float transparency;

    public GroundImageOptions bounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundImageOptions image(MapBitmap image) {
        this.image = image;
        return this;
    }

    public GroundImageOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
