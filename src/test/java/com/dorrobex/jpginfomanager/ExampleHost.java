/*
 * Command-line driver run as a Robolectric test: it mounts external storage, at -Dsdcard when
 * given, starts MainActivity, and then dispatches -Dcall according to the class's type. For a
 * module, all named methods share one UZModuleContext, and after each method print drains the
 * results queue; a "wait" entry or the final print blocks while a job is still reporting. Overlay
 * calls print each marker's position and icon size, and other classes get one static call with the
 * raw params string. Without a call, it only prints the activity's root layout.
 */
package com.dorrobex.jpginfomanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the hybrid-app engine's and the walk-navigation SDK's part on MainActivity.
 * <pre>mvn -q test -Dtest=ExampleHost [-Dcall=&lt;class&gt;.&lt;method&gt;[,&lt;method&gt;|wait…]] [-Dparams='&lt;json&gt;'] [-Dsdcard=&lt;dir&gt;]</pre>
 * A module gets jsmethod_&lt;method&gt; calls; an overlay g.a / g.b gets b().a(activity, x, y, type|index)
 * with "mode" as the navigation mode; any other class its static (String) method with the params.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	/**
	 * Per-poll timeout in seconds while the last event seen was "exporting"; otherwise a waiting
	 * poll gives up after 2 seconds.
	 */
	private static final long WAIT_SECONDS = 300;

	/**
	 * Kept across print calls: true after an "exporting" event and false after any other
	 * eventType, which picks the long or the short timeout for the next waiting poll.
	 */
	private boolean mRunning;
	/**
	 * Count of toasts already reported, so that each print reports only toasts shown since the
	 * last one.
	 */
	private int mToasts;

	@Test
	public void run() throws Exception {
		String sdcard = System.getProperty("sdcard");
		if (sdcard != null) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(sdcard).toAbsolutePath());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String call = System.getProperty("call");
		String params = System.getProperty("params", "{}");
		if (call == null) {
			View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			System.out.println("MainActivity shows layout " + activity.getResources().getResourceEntryName(root.getId()) + ": " + root);
			return;
		}
		// The class is the text before the last dot, and the methods are the comma list after it;
		// for example, "p.Mod.start,wait" gives class p.Mod and methods start and wait.
		Class<?> type = Class.forName(call.substring(0, call.lastIndexOf('.')));
		String[] methods = call.substring(call.lastIndexOf('.') + 1).split(",");
		if (UZModule.class.isAssignableFrom(type)) {
			// Modules are built through a constructor that takes a UZWebView wrapping the
			// activity.
			Object module = type.getConstructor(UZWebView.class).newInstance(new UZWebView(activity));
			UZModuleContext context = new UZModuleContext(params);
			for (String method : methods) {
				if (!method.equals("wait")) {
					type.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
				}
				print(context, method.equals("wait"));
			}
			// A closing waiting print, so that events from a job started by the last method are
			// still printed before the test returns.
			print(context, true);
		} else if (ItemizedOverlay.class.isAssignableFrom(type)) {
			JSONObject p = new JSONObject(params);
			a_2.a().c(p.optInt("mode"));
			// b() is invoked as a static method, and the overlay it returns receives the call
			// named by the first listed method.
			ItemizedOverlay overlay = (ItemizedOverlay) type.getMethod("b").invoke(null);
			type.getMethod(methods[0], Context.class, int[].class, int[].class, int[].class).invoke(overlay, activity,
					ints(p, "x"), ints(p, "y"), ints(p, p.has("type") ? "type" : "index"));
			for (MarkerOptions marker : overlay.getAllItem()) {
				Bitmap icon = marker.getIcon().getBitmap();
				System.out.println("marker at (" + marker.getPosition().latitude + ", " + marker.getPosition().longitude
						+ "), icon " + icon.getWidth() + "x" + icon.getHeight());
			}
		} else {
			// Only the first listed method is called here; any further names are ignored.
			type.getMethod(methods[0], String.class).invoke(null, params);
		}
	}

	/**
	 * Prints the results and toasts so far; with wait, also those of a job that is running, until
	 * its last event (or a short while for one that has just started).
	 */
	private void print(UZModuleContext context, boolean wait) throws InterruptedException {
		JSONObject result;
		// Without wait, the queue is simply drained. With wait, each poll blocks for up to
		// WAIT_SECONDS while a job is exporting, or for 2 seconds otherwise, and the loop ends at
		// the first poll that returns nothing.
		while ((result = wait ? context.results.poll(mRunning ? WAIT_SECONDS : 2, TimeUnit.SECONDS) : context.results.poll()) != null) {
			System.out.println(result);
			if (result.has("eventType")) {
				mRunning = result.optString("eventType").equals("exporting");
			}
		}
		// Only the latest toast's text is printed, so several toasts shown between two prints
		// appear as one line.
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static int[] ints(JSONObject params, String name) {
		JSONArray array = params.optJSONArray(name);
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			// optInt gives 0 for an element that is not a number.
			values[i] = array.optInt(i);
		}
		return values;
	}
}
