// Stand-in for Baidu's location options; the stand-in's fix comes from a setting (see
// LocationClient), so GPS, coordinate type, scan span and cache change nothing.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int millis) {
	}

	public void disableCache(boolean disable) {
	}
}
