/*
 * Robolectric tests of the video compression module: setUp mounts a temporary storage root and
 * builds a context pointing at a wide sample MP4. Compression runs on its own thread, so tests
 * read events through next, which waits up to 120 seconds and fails when none arrives. Events are
 * expected as "exporting" with rising progress, followed by a single "completed" carrying the
 * output path, or by "failed". Replies from getProgress and clearCache are read from a separate
 * context.
 */
package com.dorrobex.newvideocompression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UZVideoCompressionTest {

	private static final File WIDE = new File("src/test/resources/wide.mp4");

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private UZVideoCompression module;
	private UZModuleContext context;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		module = new UZVideoCompression(new UZWebView(RuntimeEnvironment.getApplication()));
		// This context is shared, and the tests that start a compression read its events from
		// here.
		context = new UZModuleContext(new JSONObject().put("path", WIDE.getAbsolutePath()).toString());
	}

	@Test
	public void compressionMakesSmallerVideoWithSound() throws Exception {
		module.jsmethod_compression(context);
		int last = -1;
		JSONObject event;
		// Progress must rise strictly between exporting events and end at 100, which
		// VideoCompressor reports only after muxer.finish succeeds.
		while ((event = next(context)).getString("eventType").equals("exporting")) {
			assertTrue(event.getInt("progress") > last);
			last = event.getInt("progress");
		}
		assertEquals(100, last);
		assertEquals("completed", event.getString("eventType"));
		File out = new File(event.getString("path"));
		// AppUtil.getAppDir() is expected to be xc/videocompress under the storage root.
		assertEquals(new File(sdcard.getRoot(), "xc/videocompress"), out.getParentFile());
		assertTrue(out.length() < WIDE.length());
		try (SeekableByteChannel channel = NIOUtils.readableChannel(out)) {
			MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
			DemuxerTrackMeta video = demuxer.getVideoTrack().getMeta();
			// The expected 640x360 follows from VideoCompressor.scale, which caps the longer side
			// at 640. For example, a 1280x720 source gives a ratio of 0.5 and a size of 640x360,
			// and the & ~1 keeps both sides even.
			assertEquals(640, video.getVideoCodecMeta().getSize().getWidth());
			assertEquals(360, video.getVideoCodecMeta().getSize().getHeight());
			// All ten frames must arrive, which requires the frames still held in
			// VideoCompressor's reorder map to be flushed once the grab returns null.
			assertEquals(10, video.getTotalFrames());
			// The source's single audio track is expected to be copied into the output.
			assertEquals(1, demuxer.getAudioTracks().size());
		}

		UZModuleContext progress = new UZModuleContext("{}");
		module.jsmethod_getProgress(progress);
		// getProgress still reports 100 after completion, because mProgress is reset only when the
		// next compression starts.
		assertEquals(100, progress.results.poll().getInt("progress"));
		module.jsmethod_clearCache(progress);
		// clearCache empties the app folder, including the output just checked.
		assertEquals(0, out.getParentFile().list().length);
	}

	@Test
	public void compressionOfMissingFileFails() throws Exception {
		UZModuleContext missing = new UZModuleContext("{\"path\":\"/no/such.mp4\"}");
		module.jsmethod_compression(missing);
		// A missing source makes opening its channel throw, and VideoCompressor's catch block
		// turns this into a "failed" event.
		assertEquals("failed", next(missing).getString("eventType"));
	}

	@Test
	public void callbackAddsPathOnlyWhenCompleted() throws Exception {
		// callback is called directly here; the call with a null context must add nothing to any
		// queue and must not throw.
		module.callback(context, "completed", 100, "/out.mp4");
		module.callback(context, "exporting", 5, "/out.mp4");
		module.callback(null, "failed", 0, null);
		// path appears only with "completed"; the expected text escapes the slash as "\/", as
		// org.json's toString does.
		assertEquals("{\"eventType\":\"completed\",\"path\":\"\\/out.mp4\",\"progress\":100}", context.results.poll().toString());
		assertEquals("{\"eventType\":\"exporting\",\"progress\":5}", context.results.poll().toString());
		assertTrue(context.results.isEmpty());
	}

	@Test
	public void cancelEndsWithFailedAndRemovesPartialFile() throws Exception {
		module.jsmethod_compression(context);
		// Cancel is requested right after the start. The worker checks mCancel before encoding
		// each frame, so the job ends with "failed" and its partial output is deleted. Any
		// "exporting" events that arrive first are skipped.
		module.jsmethod_cancel(context);
		JSONObject event;
		while ((event = next(context)).getString("eventType").equals("exporting")) {
		}
		assertEquals("failed", event.getString("eventType"));
		assertEquals(0, new File(AppUtil.getAppDir()).list().length);
	}

	@Test
	public void noEventsAfterOnClean() throws Exception {
		module.jsmethod_compression(context);
		// After onClean the job keeps running: getProgress is polled every 100 ms, up to 600 times
		// (about 60 seconds), until it reports 100.
		module.onClean();
		UZModuleContext progress = new UZModuleContext("{}");
		int percent = 0;
		for (int i = 0; i < 600 && percent < 100; i++) {
			Thread.sleep(100);
			module.jsmethod_getProgress(progress);
			percent = progress.results.poll().getInt("progress");
		}
		assertEquals(100, percent);
		// The extra half second gives a late "completed" event time to arrive before the check
		// that none did.
		Thread.sleep(500);
		for (JSONObject event : context.results) {
			assertFalse(event.toString(), event.getString("eventType").equals("completed"));
		}
	}

	private static JSONObject next(UZModuleContext context) throws InterruptedException {
		JSONObject event = context.results.poll(120, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}
}
