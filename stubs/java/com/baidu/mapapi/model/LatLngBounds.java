// Stand-in for the map SDK's bounds (the SDK is not served): the south-west and north-east corners; a_2 builds them.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The centre of the bounds. */
    public LatLng e() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    /** Builder: each point included grows the bounds. */
    public static class a_2 {
        private double minLat = Double.MAX_VALUE, minLng = Double.MAX_VALUE;
        private double maxLat = -Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;

        public a_2() {
        }

        public a_2 a(LatLng point) {
            minLat = Math.min(minLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLat = Math.max(maxLat, point.latitude);
            maxLng = Math.max(maxLng, point.longitude);
            return this;
        }

        public LatLngBounds a() {
            return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        }
    }
}
