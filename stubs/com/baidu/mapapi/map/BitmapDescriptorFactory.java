package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the map SDK (a renderer that can't be had here). */
public class BitmapDescriptorFactory {

	/** A copy of the bitmap, so the caller may recycle its own; null for a null bitmap. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}
}
