// Stand-in for Baidu's OverlayOptions: what BaiduMap.addOverlay is given (markers only here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
