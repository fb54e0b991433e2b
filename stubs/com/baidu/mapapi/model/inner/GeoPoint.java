package com.baidu.mapapi.model.inner;

/** Stand-in for the map SDK (a renderer that can't be had here): the SDK's inner point type. */
public class GeoPoint {

	public GeoPoint(double latitude, double longitude) {
	}
}
