// Replacement for the location SDK's client (a device service, not served): one fix from Android's
// LocationManager (61 from GPS, 161 from the network, 62 with no provider or no permission), with the address
// and POIs of the nearest records of the local POI data; reported on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> callbacks = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener waiting;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener callback) {
        callbacks.add(callback);
    }

    public void unRegisterLocationListener(BDLocationListener callback) {
        callbacks.remove(callback);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reads none of the options given to setLocOption, so a nonzero scan span still gets a single
     * fix here; the SDK's client instead locates again every scan span once that span is at least
     * 1000 ms.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    waiting = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            manager.removeUpdates(this);
                            waiting = null;
                            report(location, LocationManager.GPS_PROVIDER.equals(provider) ? 61 : 161);
                        }
                    };
                    manager.requestLocationUpdates(provider, 0, 0, waiting, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException noPermission) {
            // reported as no fix
        }
        handler.post(() -> report(null, 62));
    }

    /** Stops waiting for the fix: no fix is reported after this. */
    public void stop() {
        if (waiting != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(waiting);
            waiting = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void report(Location fix, int locType) {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        location.locType = locType;
        if (fix != null) {
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            location.radius = fix.getAccuracy();
            location.speed = fix.getSpeed();
            location.altitude = fix.getAltitude();
            location.direction = fix.getBearing();
            location.satellites = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
            LatLng here = new LatLng(location.latitude, location.longitude);
            List<PoiInfo> nearest = new ArrayList<>(SDKInitializer.getPois());
            nearest.sort(Comparator.comparingDouble(poi -> SDKInitializer.distance(here, poi.location)));
            if (!nearest.isEmpty()) {
                location.addr = nearest.get(0).address;
                location.describe = "在" + nearest.get(0).name + "附近";
                location.poiList = new ArrayList<>();
                for (PoiInfo poi : nearest.subList(0, Math.min(5, nearest.size()))) {
                    location.poiList.add(new Poi(poi.uid, poi.name, SDKInitializer.distance(here, poi.location)));
                }
            }
        }
        for (BDLocationListener callback : callbacks) {
            callback.onReceiveLocation(location);
        }
    }
}
