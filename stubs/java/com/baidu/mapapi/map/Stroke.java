// Stand-in for the map SDK's stroke (not served): line width in pixels and ARGB colour.
package com.baidu.mapapi.map;

public class Stroke {
    public final int width;
    public final int color;

    public Stroke(int width, int color) {
        this.width = width;
        this.color = color;
    }
}
