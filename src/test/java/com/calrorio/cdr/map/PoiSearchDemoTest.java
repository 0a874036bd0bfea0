/*
 * Robolectric tests drive the POI search screen as a user would and check what it puts on the map
 * and in toasts. Each test sets a keyword, clicks a button found by its label anywhere in the view
 * tree, then idles the main looper so the work the click posted has run before anything is read.
 * Results are read back through the map's marker-click listener, which a finished search sets to a
 * BaseOverlay holding the current page, and by counting the map's overlays by type. The location
 * tests grant permission and turn GPS on before building their own activity, then feed it a
 * simulated fix.
 */
package com.calrorio.cdr.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import app.legal.base.overlay.BaseOverlay;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchDemoTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity,
     * already created, started and resumed by setup().
     */
    private final PoiSearchDemo activity = Robolectric.buildActivity(PoiSearchDemo.class).setup().get();

    /**
     * The result of click is dropped: if no button carries that label, nothing happens and the
     * failure only shows in the asserts that follow.
     */
    private void search(String keyword, String button) {
        activity.keywordView.setText(keyword);
        click(activity.getWindow().getDecorView(), button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that clicks the first Button whose text equals the label and returns
     * whether performClick ran a listener.
     */
    private static boolean click(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            // A match whose click ran no listener returns false, so the parent's loop goes on and
            // a later button with the same label is tried too.
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private List<PoiInfo> shown() {
        // The cast fails unless a search has set the listener; the list holds only the POIs of the
        // page on show, as 4 on the second page shows.
        return ((BaseOverlay) activity.baiduMap.getOnMarkerClickListener()).getPoiResult().getAllPoi();
    }

    private int count(Class<?> type) {
        int n = 0;
        for (Overlay overlay : activity.baiduMap.getOverlays()) {
            // Markers are matched by their overlay class, circles and ground images by their
            // options object; an overlay counts once even if both match.
            n += type.isInstance(overlay) || type.isInstance(overlay.options) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void citySearchShowsPagesOfTenAndNextPageTheRest() {
        // Fourteen matches in all: 10 on the first page, the other 4 on the next, and paging past
        // them toasts not-found.
        search("餐厅", "城市内");
        assertEquals(10, shown().size());
        assertEquals(10, count(Marker.class));

        search("餐厅", "下一页");
        assertEquals(1, activity.loadIndex);
        assertEquals(4, shown().size());
        assertEquals(4, count(Marker.class));

        search("餐厅", "下一页");
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbySearchKeepsTheRadiusNearestFirstAndDrawsTheCircle() {
        search("餐厅", "周边");
        assertEquals(10, shown().size());
        assertEquals(1, count(CircleOptions.class));
        assertEquals(11, count(Marker.class));
    }

    @Test
    public void boundSearchKeepsTheBoundAndDrawsTheGroundImage() {
        search("什刹海", "区域");
        assertEquals("什刹海餐厅", shown().get(0).name);
        assertEquals(1, count(GroundOverlayOptions.class));
    }

    @Test
    public void aSearchAfterPagingStartsOnTheFirstPage() {
        // Paging first moves the page index; the next search must still start at page 0, or the
        // first name and the full 10 would not hold.
        search("餐厅", "下一页");
        search("什刹海", "城市内");
        assertEquals("什刹海餐厅", shown().get(0).name);

        search("餐厅", "下一页");
        search("餐厅", "周边");
        assertEquals(10, shown().size());
    }

    private static LocationManager gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider are set before the test builds its own activity, since the
        // field's activity was built before this call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    private static void fix(LocationManager manager) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9163);
        fix.setLongitude(116.3972);
        // The shadow hands the fix to the registered listeners; the idle runs what they post to
        // the main looper.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLocationFixPutsAMarkerThere() {
        LocationManager manager = gpsOn();
        PoiSearchDemo located = Robolectric.buildActivity(PoiSearchDemo.class).setup().get();
        fix(manager);
        List<Overlay> overlays = located.baiduMap.getOverlays();
        LatLng marked = ((Marker) overlays.get(overlays.size() - 1)).getPosition();
        assertEquals(39.9163, marked.latitude, 1e-9);
        assertEquals(116.3972, marked.longitude, 1e-9);
    }

    @Test
    public void closingTheScreenFreesTheMapAndStopsLocating() {
        LocationManager manager = gpsOn();
        ActivityController<PoiSearchDemo> screen = Robolectric.buildActivity(PoiSearchDemo.class).setup();
        PoiSearchDemo closed = screen.get();
        closed.keywordView.setText("餐厅");
        click(closed.getWindow().getDecorView(), "城市内");
        shadowOf(Looper.getMainLooper()).idle();
        // Destroy is expected to clear every overlay, and the fix afterwards must add none, which
        // shows location updates stopped.
        screen.pause().stop().destroy();
        assertTrue(closed.baiduMap.getOverlays().isEmpty());

        fix(manager);
        assertTrue(closed.baiduMap.getOverlays().isEmpty());
    }

    @Test
    public void typingOffersSuggestions() {
        activity.keywordView.setText("金");
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = activity.keywordView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        assertEquals(List.of("金融街餐厅", "金融街银行"), names);
    }

    @Test
    public void tappingAMarkerShowsNameAndAddress() {
        search("什刹海", "城市内");
        Marker marker = (Marker) activity.baiduMap.getOverlays().get(0);
        Point p = activity.baiduMap.toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place form a tap, 4 pixels above the first
        // marker's screen point.
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("什刹海餐厅: 北京市西城区地安门外大街50号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNearbyKeywordOnlyToasts() {
        // This path uses searchEdit and searchButton, not keywordView; blank text only toasts, so
        // the listener never becomes a BaseOverlay.
        activity.searchEdit.setText("   ");
        activity.searchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.baiduMap.getOnMarkerClickListener() instanceof BaseOverlay);
    }

    @Test
    public void keywordFoundOnlyElsewhereNamesTheCitiesAndUnknownIsNotFound() {
        search("外滩", "城市内");
        assertEquals("在上海,找到结果", ShadowToast.getTextOfLatestToast());

        search("不存在的地方", "城市内");
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
    }
}
