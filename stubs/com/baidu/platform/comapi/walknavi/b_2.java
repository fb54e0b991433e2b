package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MapView;

/** Stand-in for the walk-navigation SDK (a renderer that can't be had here): the navigation engine, whose B() holds the map. */
public class b_2 {

	private static final b_2 INSTANCE = new b_2();
	private final Holder mHolder = new Holder();

	public static b_2 a() {
		return INSTANCE;
	}

	public Holder B() {
		return mHolder;
	}

	public static class Holder {

		private final MapView mMapView = new MapView();

		public MapView a() {
			return mMapView;
		}
	}
}
