// Stand-in for the location SDK's nearby POI (the SDK is not served): e() uid, f() name, g() distance in metres.
package com.baidu.location;

public class Poi {
    private final String id;
    private final String name;
    private final double distance;

    public Poi(String id, String name, double distance) {
        this.id = id;
        this.name = name;
        this.distance = distance;
    }

    public String e() {
        return id;
    }

    public String f() {
        return name;
    }

    public double g() {
        return distance;
    }
}
