// Stand-in for the map SDK's overlay options (the SDK is not served): the common type BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
