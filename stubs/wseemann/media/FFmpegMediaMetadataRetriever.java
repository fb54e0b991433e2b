package wseemann.media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.MetaValue;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.movtool.MetadataEditor;
import org.jcodec.scale.ColorUtil;

/**
 * Stand-in for the FFmpegMediaMetadataRetriever library, whose native code doesn't load on the
 * JVM: the same calls, handed on to JCodec (pure Java), for MP4 files with H.264 video.
 */
public class FFmpegMediaMetadataRetriever {

	private File mFile;
	private File mDownload;
	private DemuxerTrackMeta mMeta;
	private Map<Integer, MetaValue> mTags;

	public void setDataSource(String path) throws IllegalArgumentException {
		mFile = new File(path);
		try (SeekableByteChannel channel = NIOUtils.readableChannel(mFile)) {
			mMeta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
			mTags = MetadataEditor.createFrom(mFile).getItunesMeta();
		} catch (Exception e) {
			throw new IllegalArgumentException("not a readable video: " + path, e);
		}
	}

	/** Reads the whole URL, sending the headers, then reads the copy as a file. */
	public void setDataSource(String url, Map<String, String> headers) throws IllegalArgumentException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			mDownload = File.createTempFile("retriever", ".mp4");
			try (InputStream in = connection.getInputStream()) {
				Files.copy(in, mDownload.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("can't read " + url, e);
		}
		setDataSource(mDownload.getPath());
	}

	/** video_width, video_height, rotate (degrees), title, album or duration (ms); else null. */
	public String extractMetadata(String key) {
		Size size = mMeta.getVideoCodecMeta().getSize();
		switch (key) {
			case "video_width":
				return String.valueOf(size.getWidth());
			case "video_height":
				return String.valueOf(size.getHeight());
			case "rotate":
				return mMeta.getOrientation().name().substring(2);
			case "title":
				return tag(0xA96E616D);
			case "album":
				return tag(0xA9616C62);
			case "duration":
				return String.valueOf(Math.round(mMeta.getTotalDuration() * 1000));
			default:
				return null;
		}
	}

	private String tag(int fourcc) {
		MetaValue value = mTags.get(fourcc);
		return value == null ? null : value.getString();
	}

	/** The frame nearest timeUs microseconds, whatever the option; null past the end. */
	public Bitmap getFrameAtTime(long timeUs, int option) throws IOException {
		// The option is ignored here, unlike the library, where it picks a sync frame or the
		// closest frame.
		double second = timeUs / 1e6;
		Picture nearest = null;
		double gap = Double.MAX_VALUE;
		try (SeekableByteChannel channel = NIOUtils.readableChannel(mFile)) {
			FrameGrab grab = FrameGrab.createFrameGrab(channel).seekToSecondSloppy(second);
			PictureWithMetadata frame;
			// Frames come in decoding order: look on until a second past the time.
			while ((frame = grab.getNativeFrameWithMetadata()) != null && frame.getTimestamp() < second + 1) {
				if (Math.abs(frame.getTimestamp() - second) < gap) {
					gap = Math.abs(frame.getTimestamp() - second);
					nearest = frame.getPicture().cloneCropped();
				}
			}
		} catch (JCodecException e) {
			throw new IOException(e);
		}
		return nearest == null ? null : toBitmap(nearest);
	}

	private static Bitmap toBitmap(Picture picture) {
		Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
		byte[] data = rgb.getPlaneData(0);
		int[] colors = new int[data.length / 3];
		for (int i = 0; i < colors.length; i++) {
			// JCodec keeps each component as a signed byte, 128 below its value.
			colors[i] = 0xFF000000 | (data[3 * i] + 128) << 16 | (data[3 * i + 1] + 128) << 8 | (data[3 * i + 2] + 128);
		}
		return Bitmap.createBitmap(colors, rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
	}

	public void release() {
		// Only the downloaded copy is removed; the library also frees its native retriever.
		if (mDownload != null) {
			mDownload.delete();
		}
	}
}
