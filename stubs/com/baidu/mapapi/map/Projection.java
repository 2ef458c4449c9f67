// Stand-in for Baidu's Projection: a linear (equirectangular) projection, 256 * 2^zoom pixels for
// 360 degrees, with the map status target at the given centre point.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final LatLng target;
	private final double pixelsPerDegree;
	private final int centerX;
	private final int centerY;

	Projection(MapStatus status, int centerX, int centerY) {
		this.target = status.target;
		this.pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(centerX + (latLng.longitude - target.longitude) * pixelsPerDegree),
				(int) Math.round(centerY - (latLng.latitude - target.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(target.latitude - (point.y - centerY) / pixelsPerDegree,
				target.longitude + (point.x - centerX) / pixelsPerDegree);
	}
}
