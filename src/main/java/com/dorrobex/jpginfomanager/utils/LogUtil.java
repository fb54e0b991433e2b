/*
 * Logging helpers that write to logcat under a fixed tag and can also append timestamped lines to
 * a file on external storage. The level methods and logTimeCamp are gated by the constant DEBUG.
 * writeToFile is gated by IN_DEBUG, which callers can switch at run time through setDebug.
 */
package com.dorrobex.jpginfomanager.utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

	private static final boolean DEBUG = true;
	private static final String TAG = "uz_jpgManager";
	static long sLastTimeCamp = System.currentTimeMillis();

	/**
	 * Logs under the caller's tag whatever the debug flags are.
	 */
	public static void log(String TAG,String message){
			Log.i(TAG,""+message);

	}


	public static void logi(String message) {
		if(DEBUG)
			Log.i(TAG,""+message);
	}

	public static void logd(String message) {
		if(DEBUG)
			Log.d(TAG,""+message);
	}

	public static void logw(String message) {
		if(DEBUG)
			Log.w(TAG,""+message);
	}

	public static void loge(String message) {
		if(DEBUG)
			Log.e(TAG,""+message);
	}

	public static void logv(String message) {
		if(DEBUG)
			Log.v(TAG,""+message);
	}

	/**
	 * Logs the whole seconds since the previous call, or since class load, then resets the mark.
	 * For example, calls 2.7 seconds apart print "2s, ...".
	 */
	public static void logTimeCamp(String message) {
		if(DEBUG){
			long now = System.currentTimeMillis();
			int step = (int) ((now - sLastTimeCamp)/1000);
			sLastTimeCamp = now;
			Log.v(TAG, step+"s, "+message);
		}
	}

	private static DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH-mm-ss", Locale.getDefault());

	private static String nowTimeFormatStr() {
		Date date = new Date();
		return formatter.format(date);
	}

	private static boolean IN_DEBUG = true;
	public static void setDebug(boolean flag){
		IN_DEBUG = flag;
	}


	public static final void writeToFile(String content) {
		if (IN_DEBUG) {
			logv(content);
			try {
				// Appends to info.log in a .timer folder under the external storage path and
				// creates the folder first. Append mode keeps earlier entries, and any failure is
				// printed rather than rethrown.
				String infoPath = UZUtility.getExternaStoragePath() + ".timer/";
				File path = new File(infoPath,"info.log");
				if (!path.getParentFile().exists()) {
					path.getParentFile().mkdirs();
				}
				try (FileOutputStream fos = new FileOutputStream(
						path, true)) {
					fos.write((nowTimeFormatStr() + ":" + content + "\n")
							.getBytes());
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
