// Stand-in for Baidu's BitmapDescriptorFactory (see BitmapDescriptor).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
