package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had here): an overlay of markers on a map.
 * It draws nothing; it keeps the markers added so that the host can list them.
 */
public class ItemizedOverlay {

	private final List<MarkerOptions> mItems = new ArrayList<>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(MarkerOptions item) {
		mItems.add(item);
	}

	public void removeAll() {
		mItems.clear();
	}

	public List<MarkerOptions> getAllItem() {
		return mItems;
	}
}
