package com.baidu.platform.comapi.wnplatform.c;

import android.util.Log;

/** Stand-in for the walk-navigation SDK (a renderer that can't be had here): its debug log. */
public class a {

	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}
}
