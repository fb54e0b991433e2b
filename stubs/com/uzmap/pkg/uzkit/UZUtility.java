package com.uzmap.pkg.uzkit;

import android.os.Environment;

/** Stand-in for the hybrid-app engine's utility class (a host program that can't be had here). */
public class UZUtility {

	/** The external storage folder, ending with "/". */
	public static String getExternaStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
