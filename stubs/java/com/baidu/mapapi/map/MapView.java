// Stand-in for the map SDK's map view (a native renderer, not served): a plain View that draws the
// BaiduMap's overlays on a flat projection and turns a tap on a marker into the marker-click callback.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Frees what the map holds: its overlays and the decoded images. */
    public void onDestroy() {
        map.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.valueAt(i).recycle();
        }
        bitmaps.clear();
    }

    private Bitmap bitmap(int resId) {
        Bitmap b = bitmaps.get(resId);
        if (b == null) {
            b = BitmapFactory.decodeResource(getResources(), resId);
            bitmaps.put(resId, b);
        }
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        List<Overlay> overlays = map.getOverlays();
        for (Overlay overlay : overlays) {
            OverlayOptions o = overlay.options;
            if (o instanceof GroundOverlayOptions) {
                GroundOverlayOptions g = (GroundOverlayOptions) o;
                Point sw = map.toScreenLocation(g.bounds.southwest);
                Point ne = map.toScreenLocation(g.bounds.northeast);
                paint.setAlpha(Math.round(255 * (1 - g.transparency)));
                canvas.drawBitmap(bitmap(g.image.resId), null, new Rect(sw.x, ne.y, ne.x, sw.y), paint);
                paint.setAlpha(255);
            } else if (o instanceof CircleOptions) {
                CircleOptions c = (CircleOptions) o;
                Point p = map.toScreenLocation(c.center);
                float r = map.metresToPixels(c.center, c.radius);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.fillColor);
                canvas.drawCircle(p.x, p.y, r, paint);
                if (c.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(c.stroke.width);
                    paint.setColor(c.stroke.color);
                    canvas.drawCircle(p.x, p.y, r, paint);
                }
            }
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker m = (Marker) overlay;
                Point p = map.toScreenLocation(m.getPosition());
                Bitmap icon = bitmap(((MarkerOptions) m.options).icon.resId);
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
    }

    /** The marker drawn under a point (its icon stands above the position), the last drawn first. */
    private Marker markerAt(float x, float y) {
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker m = (Marker) overlays.get(i);
                Point p = map.toScreenLocation(m.getPosition());
                Bitmap icon = bitmap(((MarkerOptions) m.options).icon.resId);
                if (Math.abs(x - p.x) <= icon.getWidth() / 2f && y <= p.y && y >= p.y - icon.getHeight()) {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub a touch only ever ends in the marker-click callback, on release over a
        // marker; the map is never panned or zoomed by touch, unlike the SDK's MapView, whose drag
        // and pinch gestures are on by default.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker m = markerAt(event.getX(), event.getY());
            if (m != null && map.getOnMarkerClickListener() != null) {
                map.getOnMarkerClickListener().onMarkerClick(m);
            }
        }
        return true;
    }
}
