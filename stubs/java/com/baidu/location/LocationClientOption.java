// Stand-in for the location SDK's options (the SDK is not served): stores what the screen sets; a scan span of
// 0 means one fix.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public LocationMode mode;
    public String coorType;
    public int scanSpan;
    public boolean[] flags = new boolean[8];

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void a(boolean value) {
        flags[0] = value;
    }

    public void b(boolean value) {
        flags[1] = value;
    }

    public void c(boolean value) {
        flags[2] = value;
    }

    public void d(boolean value) {
        flags[3] = value;
    }

    public void e(boolean value) {
        flags[4] = value;
    }

    public void f(boolean value) {
        flags[5] = value;
    }

    public void g(boolean value) {
        flags[6] = value;
    }

    public void h(boolean value) {
        flags[7] = value;
    }
}
