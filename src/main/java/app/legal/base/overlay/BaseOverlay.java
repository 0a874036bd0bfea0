/*
 * Draws a POI search result on a Baidu map and maps marker taps back to POI positions.
 * setPoiResult must come before addToMap, which adds one marker per POI, and zoomToSpan then
 * frames the markers added. markers stays index-aligned with getAllPoi, so onMarkerClick can turn
 * a tapped marker into the POI's index for onPoiClick, which subclasses override.
 */
package app.legal.base.overlay;


import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.calrorio.cdr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one marker per POI of a search result on the map and turns a tap on one of them into
 * onPoiClick with the POI's index in the result.
 */
public class BaseOverlay implements BaiduMap.OnMarkerClickListener {
	public BaiduMap baiduMap;
	public PoiResult poiResult;
	/** The markers added, each at the index of its POI in the result (null for a POI without location). */
	public List<Marker> markers = new ArrayList<>();

	public BaseOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setPoiResult(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
		// No result or no POI list leaves the map and the marker list untouched.
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		for (PoiInfo poi : poiResult.getAllPoi()) {
			// A POI without location still takes a null slot, so every later POI keeps its index;
			// POIs 0 and 2 with a location and POI 1 without give [m0, null, m2].
			markers.add(poi.location == null ? null : (Marker) baiduMap.addOverlay(new MarkerOptions()
					.position(poi.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))));
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		for (Marker marker : markers) {
			if (marker != null) {
				builder.include(marker.getPosition());
				any = true;
			}
		}
		// The camera moves only when at least one marker exists, so a result whose POIs all lack a
		// location leaves the view unchanged.
		if (any) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	public boolean onPoiClick(int index) {
		// The default returns false, leaving the tap to the map's normal handling.
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		// A marker not added by this overlay gives index -1, and the method returns false without
		// calling onPoiClick.
		return index >= 0 && onPoiClick(index);
	}
}
