// Stand-in for the map SDK's circle options (not served): centre, radius in metres, fill and stroke.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    public int fillColor;
    public LatLng center;
    public Stroke stroke;
    public int radius;

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }
}
