// Replacement for the map SDK's POI search (a cloud service, not served): searches the local POI data that
// SDKInitializer.initialize loads (city with pages of 10, nearby by haversine radius near to far, bound, detail by uid)
// and delivers each result on the main thread, in the order of the calls.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    static final int PAGE_SIZE = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    private static boolean matches(PoiInfo poi, String keyword) {
        return keyword != null && !keyword.isEmpty() && poi.name.contains(keyword);
    }

    /** The keyword's matches in the city (every city when empty); none there but some elsewhere: those cities. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        Set<String> elsewhere = new LinkedHashSet<>();
        for (PoiInfo poi : SDKInitializer.getPois()) {
            if (matches(poi, option.keyword)) {
                if (option.city == null || option.city.isEmpty() || option.city.equals(poi.city)) {
                    found.add(poi);
                } else {
                    elsewhere.add(poi.city);
                }
            }
        }
        if (found.isEmpty() && !elsewhere.isEmpty()) {
            List<CityInfo> cities = new ArrayList<>();
            for (String city : elsewhere) {
                cities.add(new CityInfo(city));
            }
            deliver(new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, cities));
        } else {
            deliver(page(found, option.pageNum));
        }
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : SDKInitializer.getPois()) {
            if (matches(poi, option.keyword) && SDKInitializer.distance(option.location, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble(poi -> SDKInitializer.distance(option.location, poi.location)));
        deliver(page(found, option.pageNum));
        return true;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : SDKInitializer.getPois()) {
            if (matches(poi, option.keyword) && option.bound.contains(poi.location)) {
                found.add(poi);
            }
        }
        deliver(page(found, 0));
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        for (PoiInfo poi : SDKInitializer.getPois()) {
            if (poi.uid.equals(option.poiUid)) {
                post(() -> listener.onGetPoiDetailResult(new PoiDetailResult(ERRORNO.NO_ERROR, poi.name, poi.address)));
                return true;
            }
        }
        post(() -> listener.onGetPoiDetailResult(new PoiDetailResult(ERRORNO.RESULT_NOT_FOUND, null, null)));
        return true;
    }

    private static PoiResult page(List<PoiInfo> found, int pageNum) {
        int from = pageNum * PAGE_SIZE;
        if (from >= found.size()) {
            return new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null);
        }
        return new PoiResult(ERRORNO.NO_ERROR,
                new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE))), null);
    }

    private void deliver(PoiResult result) {
        post(() -> listener.onGetPoiResult(result));
    }

    private void post(Runnable delivery) {
        handler.post(() -> {
            if (listener != null) {
                delivery.run();
            }
        });
    }

    /** Drops the results not yet delivered and every later one. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
