// Stand-in for the location SDK's fix (the SDK is not served): the public fields are filled in by LocationClient,
// the getters read them.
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

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satellites;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addr;
    }

    public int getOperators() {
        return operators;
    }

    public String getLocationDescribe() {
        return describe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
