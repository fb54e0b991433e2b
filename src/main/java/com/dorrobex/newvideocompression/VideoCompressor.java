package com.dorrobex.newvideocompression;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.BicubicResampler;

/**
 * Re-encodes the MP4 at the param "path" on a background thread into a smaller H.264 MP4 in
 * AppUtil.getAppDir(): frames scaled down so the longer side is at most MAX_SIDE, the sound
 * track copied as it is.
 */
public class VideoCompressor {

	private static final int MAX_SIDE = 640;
	private static final int TIMESCALE = 90000;
	private static final int HELD_FRAMES = 8;

	/**
	 * Shared between the worker thread and the threads that call getProgress and cancel.
	 */
	private volatile int mProgress;
	private volatile boolean mCancel;

	public VideoCompressor(Context context) {
	}

	public void compress(UZModuleContext moduleContext, final VideoCompressListener listener) {
		final String path = moduleContext.optString("path");
		mProgress = 0;
		mCancel = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				compress(path, listener);
			}
		}).start();
	}

	private void compress(String path, VideoCompressListener listener) {
		File out = new File(AppUtil.getAppDir(), "compress_" + System.currentTimeMillis() + ".mp4");
		// The file is opened twice so that the frame reader and the sound demuxer each keep their
		// own read position.
		try (SeekableByteChannel video = NIOUtils.readableChannel(new File(path));
				SeekableByteChannel sound = NIOUtils.readableChannel(new File(path));
				SeekableByteChannel output = NIOUtils.writableChannel(out)) {
			FrameGrab grab = FrameGrab.createFrameGrab(video);
			DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
			int total = meta.getTotalFrames();
			// The length of one frame in 1/90000 s ticks, the same for every frame: 10 s over 300
			// frames gives 3000.
			long duration = Math.round(meta.getTotalDuration() * TIMESCALE / total);
			MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(output);
			MuxerTrack videoTrack = null;
			H264Encoder encoder = H264Encoder.createH264Encoder();
			ByteBuffer buffer = null;
			// Frames are decoded in decoding order; a few are held by time so that they are
			// encoded in showing order.
			TreeMap<Long, Picture> held = new TreeMap<>();
			PictureWithMetadata frame;
			int frameNo = 0;
			do {
				frame = grab.getNativeFrameWithMetadata();
				if (frame != null) {
					// Keyed by showing time in ticks; two frames with the same rounded time keep
					// only the later one.
					held.put(Math.round(frame.getTimestamp() * TIMESCALE), scale(frame.getPicture().cropped()));
				}
				// While decoding, up to HELD_FRAMES frames wait here; once the stream ends, all of
				// them are written.
				while (held.size() > (frame == null ? 0 : HELD_FRAMES)) {
					// Checked once per encoded frame; the exception reaches the catch, which
					// deletes the file and calls onFail.
					if (mCancel) {
						throw new InterruptedException("cancelled");
					}
					Map.Entry<Long, Picture> next = held.pollFirstEntry();
					Picture picture = next.getValue();
					// The track takes the size of the first scaled picture.
					if (videoTrack == null) {
						Size size = new Size(picture.getWidth(), picture.getHeight());
						videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(size, ColorSpace.YUV420J));
						buffer = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
					}
					buffer.clear();
					// Copied because buffer is cleared and refilled for the next frame.
					ByteBuffer data = NIOUtils.clone(encoder.encodeFrame(picture, buffer).getData());
					videoTrack.addFrame(Packet.createPacket(data, next.getKey(), TIMESCALE, duration, frameNo, Packet.FrameType.UNKNOWN, null));
					// Capped at 99 so that 100 comes only after finish succeeds; frame 150 of 300
					// gives 50. Only changed values are sent.
					int progress = Math.min(99, ++frameNo * 100 / total);
					if (progress != mProgress) {
						mProgress = progress;
						listener.onProgress(progress);
					}
				}
			} while (frame != null);
			// Sound packets are copied unchanged, after all the video frames.
			MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(sound);
			for (DemuxerTrack track : demuxer.getAudioTracks()) {
				MuxerTrack soundTrack = muxer.addAudioTrack(track.getMeta().getCodec(), track.getMeta().getAudioCodecMeta());
				Packet packet;
				while ((packet = track.nextFrame()) != null) {
					soundTrack.addFrame(packet);
				}
			}
			muxer.finish();
		} catch (Exception e) {
			e.printStackTrace();
			out.delete();
			listener.onFail(e.toString());
			return;
		}
		mProgress = 100;
		listener.onProgress(100);
		listener.onSuccess(out.getAbsolutePath(), out.getName(), out.length());
	}

	/**
	 * The picture scaled so that its longer side is at most MAX_SIDE, its sides even, as the
	 * encoder's YUV420J (the same planes as the decoder's YUV420).
	 */
	private static Picture scale(Picture picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		double ratio = Math.min(1.0, (double) MAX_SIDE / Math.max(width, height));
		// & ~1 rounds each side down to even: 1920x1080 gives ratio 1/3 and 640x360; 1000x333
		// gives 640x213, then 212. Smaller frames keep their size, less any odd pixel.
		Picture scaled = Picture.create((int) (width * ratio) & ~1, (int) (height * ratio) & ~1, ColorSpace.YUV420J);
		new BicubicResampler(new Size(width, height), new Size(scaled.getWidth(), scaled.getHeight())).resample(picture, scaled);
		return scaled;
	}

	public int getProgress() {
		return mProgress;
	}

	/** Stops a running compression: its partial file is deleted and it ends with onFail. */
	public void cancel() {
		mCancel = true;
	}

	/** Deletes the files in AppUtil.getAppDir(). */
	public void clearCache() {
		File[] files = new File(AppUtil.getAppDir()).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
