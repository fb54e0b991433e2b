package com.example.baoch.videoscreenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UzVideoScreenshotsProjectTest {

	/**
	 * Absolute path of the sample clip, whose saved frame is expected to measure 160x90.
	 */
	private static final String CLIP = new File("src/test/resources/clip.mp4").getAbsolutePath();

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private UzVideoScreenshotsProject module;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		module = new UzVideoScreenshotsProject(new UZWebView(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void screenshotSavesFrameIntoGallery() throws Exception {
		JSONObject ret = screenshots(new JSONObject().put("videoUrl", CLIP).put("name", "shot").put("time", 1)
				.put("path", "fs://shots").put("isAblum", true));
		assertTrue(ret.getBoolean("status"));
		File shot = new File(sdcard.getRoot(), "fs/shots/shot.jpg");
		assertEquals(shot.getAbsolutePath(), ret.getString("path"));
		Bitmap bitmap = BitmapFactory.decodeFile(shot.getPath());
		assertEquals(160, bitmap.getWidth());
		assertEquals(90, bitmap.getHeight());
		// Pixels near opposite corners must differ, so a blank frame fails the test.
		assertNotEquals(bitmap.getPixel(5, 5), bitmap.getPixel(150, 85));
		// With isAblum true, MouleUtil sends a media scanner broadcast for the saved file, and it
		// must be the first broadcast recorded.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
	}

	@Test
	public void screenshotReadsFsWidgetAndHttpSources() throws Exception {
		for (String folder : new String[] {"fs", "widget"}) {
			new File(sdcard.getRoot(), folder).mkdir();
			Files.copy(new File(CLIP).toPath(), new File(sdcard.getRoot(), folder + "/clip.mp4").toPath());
		}
		// Port 0 lets the system pick a free port. The handler sends a response length of 0, which
		// the JDK server treats as a chunked body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			Files.copy(new File(CLIP).toPath(), exchange.getResponseBody());
			exchange.close();
		});
		server.start();
		try {
			String http = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
			// The copies placed in the fs and widget folders back the first two URLs.
			for (String url : new String[] {"fs://clip.mp4", "widget://clip.mp4", http}) {
				JSONObject ret = screenshots(new JSONObject().put("videoUrl", url).put("name", "s"));
				assertTrue(url, ret.getBoolean("status"));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void screenshotTurnsByRotateTagAndIsRotation() throws Exception {
		String rotated = new File("src/test/resources/rotated.mp4").getAbsolutePath();
		Bitmap turned = saved(screenshots(new JSONObject().put("videoUrl", rotated).put("name", "r")));
		// Without isRotation, rotated.mp4 is expected to give a 90x160 frame, so its rotation tag
		// is applied; with isRotation true, the width is back to 160.
		assertEquals(90, turned.getWidth());
		assertEquals(160, turned.getHeight());
		Bitmap twice = saved(screenshots(new JSONObject().put("videoUrl", rotated).put("name", "r").put("isRotation", true)));
		assertEquals(160, twice.getWidth());
	}

	@Test
	public void screenshotEmptyFields() throws Exception {
		// With an empty videoUrl, the module is expected to show a toast and send no reply.
		UZModuleContext context = new UZModuleContext("{\"videoUrl\":\"\",\"name\":\"n\"}");
		module.jsmethod_screenshots(context);
		assertEquals("传入地址不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(context.results.isEmpty());

		// A missing name only causes a toast; the screenshot is still taken and reports status
		// true.
		JSONObject ret = screenshots(new JSONObject().put("videoUrl", CLIP));
		assertEquals("图片名称必传项", ShadowToast.getTextOfLatestToast());
		assertTrue(ret.getBoolean("status"));
	}

	@Test
	public void screenshotOfNonVideoFails() throws Exception {
		// A file that is not a video is expected to fail with a message containing its name.
		JSONObject ret = screenshots(new JSONObject().put("videoUrl", new File("pom.xml").getAbsolutePath()).put("name", "x"));
		assertFalse(ret.getBoolean("status"));
		assertTrue(ret.getString("msg").contains("pom.xml"));
	}

	@Test
	public void clearCacheDeletesFsFolderAndDemoToasts() throws Exception {
		screenshots(new JSONObject().put("videoUrl", CLIP).put("name", "a").put("path", "fs://deep/er"));
		module.jsmethod_clearCache(null);
		assertFalse(new File(sdcard.getRoot(), "fs").exists());
		module.jsmethod_clearCache(null);
		assertEquals("文件夹不存在", ShadowToast.getTextOfLatestToast());
		module.jsmethod_demo(null);
		assertEquals("通", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoHelpers() {
		// The orientation tag of photo.jpg is expected to give 90 degrees, and an unreadable path
		// gives 0.
		assertEquals(90, UzVideoScreenshotsProject.readPictureDegree("src/test/resources/photo.jpg"));
		assertEquals(0, UzVideoScreenshotsProject.readPictureDegree("no/such.jpg"));
		Bitmap wide = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		// Turning by 90 degrees swaps width and height, so 800x600 becomes 600x800.
		Bitmap turned = UzVideoScreenshotsProject.rotaingImageView(90, wide);
		assertEquals(600, turned.getWidth());
		assertEquals(800, turned.getHeight());
		// An 800x600 bitmap is expected to scale by 0.8 to 640x480, while one already 640x480
		// gives null.
		Bitmap thumbnail = module.extractThumbnail(wide);
		assertEquals(640, thumbnail.getWidth());
		assertEquals(480, thumbnail.getHeight());
		assertNull(module.extractThumbnail(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
	}

	private JSONObject screenshots(JSONObject params) throws Exception {
		UZModuleContext context = new UZModuleContext(params.toString());
		module.jsmethod_screenshots(context);
		// Exactly one reply is expected per call, on success and on failure alike.
		assertEquals(1, context.results.size());
		return context.results.poll();
	}

	private static Bitmap saved(JSONObject ret) throws Exception {
		return BitmapFactory.decodeFile(ret.getString("path"));
	}
}
