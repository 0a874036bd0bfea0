// Stand-in for the location SDK's fix (the SDK is not served): the public fields are filled in by LocationClient,
// the short getters read them.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public String time;
    /** 61 GPS, 161 network, 62 no fix */
    public int locType;
    public double latitude;
    public double longitude;
    public float radius;
    public float speed;
    public int satellites;
    public double altitude;
    public float direction;
    public String addr;
    /** 0 unknown */
    public int operators;
    public String describe;
    public List<Poi> poiList;

    public String u() {
        return time;
    }

    public int k() {
        return locType;
    }

    public double j() {
        return latitude;
    }

    public double n() {
        return longitude;
    }

    public float r() {
        return radius;
    }

    public float t() {
        return speed;
    }

    public int s() {
        return satellites;
    }

    public double g() {
        return altitude;
    }

    public float i() {
        return direction;
    }

    public String e() {
        return addr;
    }

    public int p() {
        return operators;
    }

    public String l() {
        return describe;
    }

    public List<Poi> q() {
        return poiList;
    }
}
