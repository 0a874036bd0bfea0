// Stand-in for the map SDK's map object (a native renderer, not served): keeps the overlays, the map status
// (centre, zoom), the marker-click listener and the my-location flag; MapView draws and hit-tests with it.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final android.view.View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;

    public BaiduMap(android.view.View view) {
        this.view = view;
    }

    /**
     * The flag is only stored: MapView never reads it and draws no location dot, whereas the SDK's
     * map shows its my-location layer once this is on and location data is set.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** No animation in the stand-in: the new status is applied at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            int w = view.getWidth(), h = view.getHeight();
            double spanX = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
            double spanY = mercator(update.bounds.northeast.latitude) - mercator(update.bounds.southwest.latitude);
            if (w > 0 && h > 0 && (spanX > 0 || spanY > 0)) {
                // the zoom at which the span fills 80% of the smaller side that it spans
                double fit = Math.min(spanX > 0 ? Math.log(0.8 * w * 360 / (256 * spanX)) / Math.log(2) : 21,
                        spanY > 0 ? Math.log(0.8 * h * 360 / (256 * spanY)) / Math.log(2) : 21);
                zoom = (float) Math.max(3, Math.min(21, fit));
            }
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.invalidate();
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /** Where a point falls on the view at the current status (Web-Mercator projection). */
    public Point toScreenLocation(LatLng point) {
        double scale = pixelsPerDegree();
        int x = (int) Math.round(view.getWidth() / 2.0 + (point.longitude - target.longitude) * scale);
        int y = (int) Math.round(view.getHeight() / 2.0 - (mercator(point.latitude) - mercator(target.latitude)) * scale);
        return new Point(x, y);
    }

    public float metresToPixels(LatLng at, double metres) {
        return (float) (metres / (111320 * Math.cos(Math.toRadians(at.latitude))) * pixelsPerDegree());
    }
}
