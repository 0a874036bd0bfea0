// Replacement for the map SDK's suggestion search (a cloud service, not served): up to 10 names from the local
// POI data that contain the keyword, those starting with it first, in the city when one is given; delivered on
// the main thread in the order of the calls.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        Set<String> starting = new LinkedHashSet<>();
        Set<String> containing = new LinkedHashSet<>();
        String keyword = option.keyword == null ? "" : option.keyword;
        for (PoiInfo poi : SDKInitializer.getPois()) {
            if (!keyword.isEmpty() && poi.name.contains(keyword)
                    && (option.city == null || option.city.isEmpty() || option.city.equals(poi.city))) {
                (poi.name.startsWith(keyword) ? starting : containing).add(poi.name);
            }
        }
        starting.addAll(containing);
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        for (String name : starting) {
            if (list.size() == 10) {
                break;
            }
            list.add(new SuggestionResult.SuggestionInfo(name));
        }
        SuggestionResult result = list.isEmpty() ? new SuggestionResult(ERRORNO.RESULT_NOT_FOUND, null)
                : new SuggestionResult(ERRORNO.NO_ERROR, list);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    /** Drops the results not yet delivered and every later one. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
