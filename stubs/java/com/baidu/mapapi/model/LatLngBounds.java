// Stand-in for the map SDK's bounds (the SDK is not served): the south-west and north-east corners; Builder builds them.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The centre of the bounds. */
    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    /** Builder: each point included grows the bounds. */
    public static class Builder {
        private double minLat = Double.MAX_VALUE, minLng = Double.MAX_VALUE;
        private double maxLat = -Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;

        public Builder() {
        }

        public Builder include(LatLng point) {
            minLat = Math.min(minLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLat = Math.max(maxLat, point.latitude);
            maxLng = Math.max(maxLng, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        }
    }
}
