// Stand-in for the map SDK's city entry (the SDK is not served): city is the city name.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;

    public CityInfo(String name) {
        city = name;
    }
}
