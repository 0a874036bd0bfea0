// Stand-in for the map SDK's city search option (the SDK is not served).
package app.sdk.map.search.poi;

public class CitySearchOption {
    String city;
    String keyword;
    int pageNum;

    public CitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public CitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public CitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
