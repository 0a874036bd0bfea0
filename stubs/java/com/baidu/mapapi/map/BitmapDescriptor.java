// Stand-in for the map SDK's bitmap descriptor (not served): keeps only the drawable id, which MapView decodes
// when it draws, so recycle() after addOverlay frees nothing the map still draws.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resId;
    public boolean recycled;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public void recycle() {
        recycled = true;
    }
}
