package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 * Stand-in for the hybrid-app engine's module base class (a host program that can't be had here).
 * The engine makes a module with its web view and calls jsmethod_&lt;name&gt;(UZModuleContext).
 */
public class UZModule {

	protected Context mContext;

	public UZModule(UZWebView webView) {
		mContext = webView.getContext();
	}

	public Context context() {
		return mContext;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * fs://x is &lt;external storage&gt;/fs/x, widget://x is &lt;external storage&gt;/widget/x;
	 * anything else is returned unchanged.
	 */
	public String makeRealPath(String path) {
		for (String scheme : new String[] {"fs", "widget"}) {
			if (path.startsWith(scheme + "://")) {
				return UZUtility.getExternaStoragePath() + scheme + "/" + path.substring(scheme.length() + 3);
			}
		}
		return path;
	}

	/** The engine calls this when the page that owns the module closes. */
	protected void onClean() {
	}
}
