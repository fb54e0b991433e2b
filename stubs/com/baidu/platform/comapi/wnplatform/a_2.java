package com.baidu.platform.comapi.wnplatform;

/** Stand-in for the walk-navigation SDK (a renderer that can't be had here): the navigation state; c() is the navigation mode, set by the host. */
public class a_2 {

	private static final a_2 INSTANCE = new a_2();
	private int mMode;

	public static a_2 a() {
		return INSTANCE;
	}

	public int c() {
		return mMode;
	}

	public void c(int mode) {
		mMode = mode;
	}
}
