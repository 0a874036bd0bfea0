// Stand-in for the map SDK's suggestion option (the SDK is not served).
package app.sdk.map.search.suggest;

public class SuggestionOption {
    String keyword;
    String city;

    public SuggestionOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionOption city(String city) {
        this.city = city;
        return this;
    }
}
