// Stand-in for the map SDK's map status (the SDK is not served): the centre and zoom; a_2 builds it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Builder: a(LatLng) sets the centre, a(float) the zoom; unset parts keep the map's own. */
    public static class a_2 {
        private LatLng target;
        private float zoom = Float.NaN;

        public a_2() {
        }

        public a_2 a(LatLng target) {
            this.target = target;
            return this;
        }

        public a_2 a(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus a() {
            return new MapStatus(target, zoom);
        }
    }
}
