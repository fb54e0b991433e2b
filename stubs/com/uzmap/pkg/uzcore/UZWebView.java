package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the hybrid-app engine's web view (a host program that can't be had here):
 * only what the modules reach, the Context it runs in.
 */
public class UZWebView {

	private final Context mContext;

	public UZWebView(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
