package com.dorrobex.jpginfomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.dorrobex.jpginfomanager.utils.LogUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.dcloud.H5892A291.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpgManagerTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		// This runs before the activity is built, so paths resolved by the module and by LogUtil
		// fall under the temporary folder.
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void mainActivityShowsItsLayout() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(R.id.item_dialog_list_layout, content.getChildAt(0).getId());
	}

	@Test
	public void getImgInfoReadsExifThroughFsPath() throws Exception {
		new File(sdcard.getRoot(), "fs").mkdir();
		Files.copy(new File("src/test/resources/photo.jpg").toPath(), new File(sdcard.getRoot(), "fs/photo.jpg").toPath());
		JSONObject ret = getImgInfo("fs://photo.jpg");
		assertTrue(ret.getBoolean("status"));
		JSONObject info = ret.getJSONObject("info");
		assertEquals("TestMake", info.getString("device"));
		assertEquals("TestModel", info.getString("deviceModel"));
		assertEquals("2.8", info.getString("aperture"));
		assertEquals("6", info.getString("orientation"));
		assertEquals("64", info.getString("width"));
		assertEquals("48", info.getString("height"));
		// A photo without location data is expected to give an empty string for latitude rather
		// than leave the key out; the reply has twelve keys in all.
		assertEquals("", info.getString("latitude"));
		assertEquals(12, info.length());
	}

	@Test
	public void getImgInfoOfMissingFileSendsError() throws Exception {
		JSONObject ret = getImgInfo("/no/such.jpg");
		assertFalse(ret.getBoolean("status"));
		// The error message must contain the requested path.
		assertTrue(ret.getString("msg").contains("/no/such.jpg"));
	}

	@Test
	public void writeToFileAppendsLines() throws Exception {
		LogUtil.writeToFile("first");
		LogUtil.writeToFile("second");
		// Each writeToFile call is expected to append one line to .timer/info.log under the
		// storage root.
		List<String> lines = Files.readAllLines(new File(sdcard.getRoot(), ".timer/info.log").toPath());
		assertEquals(2, lines.size());
		// Each line holds a four-digit year, month and day joined by dashes, a space, the time
		// also joined by dashes, a colon and then the text.
		assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d:first"));
		assertTrue(lines.get(1).endsWith(":second"));
	}

	private JSONObject getImgInfo(String path) throws Exception {
		UZModuleContext context = new UZModuleContext(new JSONObject().put("imagePath", path).toString());
		new UZJpgManagerModule(new UZWebView(activity)).jsmethod_getImgInfo(context);
		assertEquals(1, context.results.size());
		return context.results.poll();
	}
}
