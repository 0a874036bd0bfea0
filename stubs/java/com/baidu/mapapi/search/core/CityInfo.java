// Stand-in for the map SDK's city entry (the SDK is not served): a is the city name.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String a;

    public CityInfo(String name) {
        a = name;
    }
}
