// Stand-in for the map SDK's circle options (not served): centre, radius in metres, fill and stroke.
package app.sdk.map.core;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class CircleOverlayOptions extends OverlayOptions {
    public int fillColor;
    public LatLng center;
    public StrokeStyle stroke;
    public int radius;

    public CircleOverlayOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOverlayOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOverlayOptions stroke(StrokeStyle stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOverlayOptions radius(int radius) {
        this.radius = radius;
        return this;
    }
}
