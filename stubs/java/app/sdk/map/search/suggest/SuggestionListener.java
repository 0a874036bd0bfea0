// Stand-in for the map SDK's suggestion listener (the SDK is not served).
package app.sdk.map.search.suggest;

import com.baidu.mapapi.search.sug.SuggestionResult;

public interface SuggestionListener {
    void onGetSuggestionResult(SuggestionResult result);
}
