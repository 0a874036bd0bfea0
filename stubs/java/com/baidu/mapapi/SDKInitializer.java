// Stand-in for the map SDK's initializer (the SDK is not served): loads, once, the local POI data file (assets/poi_data.json: uid, name, address, city, lat, lng) that the local search runs on.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SDKInitializer {
    private static List<PoiInfo> pois = Collections.emptyList();

    public static synchronized void initialize(Context context) {
        if (!pois.isEmpty()) {
            return;
        }
        try (InputStream in = context.getAssets().open("poi_data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<PoiInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.uid = o.getString("uid");
                poi.name = o.getString("name");
                poi.address = o.getString("address");
                poi.city = o.getString("city");
                poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                list.add(poi);
            }
            pois = Collections.unmodifiableList(list);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("poi_data.json could not be read", e);
        }
    }

    public static List<PoiInfo> getPois() {
        return pois;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}
