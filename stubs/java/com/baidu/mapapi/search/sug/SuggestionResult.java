// Stand-in for the map SDK's suggestion result (the SDK is not served): getAllSuggestions() the suggestions, each key the text shown.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;

        public SuggestionInfo(String key) {
            this.key = key;
        }
    }

    private final List<SuggestionInfo> suggestions;

    public SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
        super(error);
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
