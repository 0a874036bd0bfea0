// Stand-in for the map SDK's bitmap descriptor factory (not served).
package app.sdk.map.core;

public class MapBitmapFactory {
    public static MapBitmap fromResource(int drawableId) {
        return new MapBitmap(drawableId);
    }
}
