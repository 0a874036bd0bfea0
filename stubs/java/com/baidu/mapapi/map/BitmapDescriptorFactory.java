// Stand-in for the map SDK's bitmap descriptor factory (not served).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int drawableId) {
        return new BitmapDescriptor(drawableId);
    }
}
