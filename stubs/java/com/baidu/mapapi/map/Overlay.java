// Stand-in for the map SDK's overlay (the SDK is not served): one drawn item, made from its options by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public class Overlay {
    public final OverlayOptions options;

    public Overlay(OverlayOptions options) {
        this.options = options;
    }
}
