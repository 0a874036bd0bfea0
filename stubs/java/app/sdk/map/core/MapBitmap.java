// Stand-in for the map SDK's bitmap descriptor (not served): keeps only the drawable id, which MapView decodes
// when it draws, so recycle() after addOverlay frees nothing the map still draws.
package app.sdk.map.core;

public class MapBitmap {
    public final int resId;
    public boolean recycled;

    MapBitmap(int resId) {
        this.resId = resId;
    }

    public void recycle() {
        recycled = true;
    }
}
