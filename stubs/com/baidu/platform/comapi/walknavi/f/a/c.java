package com.baidu.platform.comapi.walknavi.f.a;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;

/** Stand-in for the walk-navigation SDK (a renderer that can't be had here): the icons of a route-guide kind, framework arrows here. */
public class c {

	/** {up, down} drawable ids. */
	public static int[] a(RouteGuideKind kind) {
		return new int[] {android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float};
	}
}
