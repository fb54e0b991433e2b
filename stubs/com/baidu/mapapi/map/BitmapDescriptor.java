package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the map SDK (a renderer that can't be had here): a marker's image. */
public class BitmapDescriptor {

	private final Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
