/*
 * Robolectric tests of two marker overlays in package g: each test starts MainActivity, passes
 * coordinate arrays and a third int array to a(activity, x, y, ...) on the instance from each
 * class's static b(), and then checks the markers that instance keeps. The first test also reads
 * the private indexText view by reflection to check the number last drawn. The second call in the
 * first test expects only the latest markers, so the earlier three are not kept alongside them.
 */
package com.baidu.platform.comapi.wnplatform.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.dorrobex.jpginfomanager.MainActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

	/**
	 * X holds longitudes and Y latitudes. assertMarkers compares marker i's longitude to X[i] and
	 * latitude to Y[i] with zero tolerance, so the first marker must sit exactly at (39, 116).
	 */
	private static final int[] X = {116, 117, 118};
	private static final int[] Y = {39, 40, 41};

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void waypointMarkersShowNumberInModeTwo() throws Exception {
		a_2.a().c(2);
		b.b().a(activity, X, Y, new int[] {1, 2, 3});
		assertMarkers(b.b(), 3);
		assertEquals("3", label());

		// The same instance b.b() is reused after the mode passed to c changes from 2 to 0, and
		// the label is then expected to hold text instead of the index.
		a_2.a().c(0);
		b.b().a(activity, new int[] {1, 2}, new int[] {3, 4}, new int[] {5, 6});
		assertEquals(2, b.b().getAllItem().size());
		assertEquals("途", label());
	}

	@Test
	public void routeGuideMarkersSkipUnknownType() {
		// A type of 99 is expected to yield no marker, so only the first two points, (39, 116) and
		// (40, 117), are checked.
		a.b().a(activity, X, Y, new int[] {0, 1, 99});
		assertMarkers(a.b(), 2);
	}

	private static void assertMarkers(ItemizedOverlay overlay, int count) {
		List<MarkerOptions> markers = overlay.getAllItem();
		assertEquals(count, markers.size());
		for (int i = 0; i < count; i++) {
			assertEquals(Y[i], markers.get(i).getPosition().latitude, 0);
			assertEquals(X[i], markers.get(i).getPosition().longitude, 0);
			// A positive width requires every checked marker to carry an icon with a non-null
			// bitmap.
			assertTrue(markers.get(i).getIcon().getBitmap().getWidth() > 0);
		}
	}

	/** The number view of the last waypoint marker drawn. */
	private static String label() throws Exception {
		// The private field indexText is read from b's class on the instance b.b(), so the name
		// must match the field in the code under test.
		Field field = b.class.getDeclaredField("indexText");
		field.setAccessible(true);
		return ((TextView) field.get(b.b())).getText().toString();
	}
}
