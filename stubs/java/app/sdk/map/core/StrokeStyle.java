// Stand-in for the map SDK's stroke (not served): line width in pixels and ARGB colour.
package app.sdk.map.core;

public class StrokeStyle {
    public final int width;
    public final int color;

    public StrokeStyle(int width, int color) {
        this.width = width;
        this.color = color;
    }
}
