/*
 * Exposes video compression to the script side and reuses one lazily created VideoCompressor. A
 * compression request hands its context to the compressor along with a listener. The listener
 * turns success, progress and failure into callbacks tagged completed, exporting or failed.
 * getProgress, cancel and clearCache act only once a compressor exists, and onClean drops the
 * shared context.
 */
package com.dorrobex.newvideocompression;

import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UZVideoCompression extends UZModule {
	
	
	
	private VideoCompressor mCompressor;

	/**
	 * Static, so it is shared across instances. Listeners reply only while it is non-null, so
	 * clearing it in onClean stops further events from a running compression.
	 */
	public static UZModuleContext mUZModuleContext = null;
	
	public UZVideoCompression(UZWebView webView) {
		super(webView);
	}
	
	public void jsmethod_compression(final UZModuleContext moduleContext){
		mUZModuleContext = moduleContext;
		
		if (mCompressor == null){
			mCompressor = new VideoCompressor(getContext());
		}
		mCompressor.compress(moduleContext, new VideoCompressListener(){

			@Override
			public void onSuccess(String path, String outputfile, long size) {
				try {
					if (mUZModuleContext != null){
						JSONObject ret = new JSONObject();
						ret.put("eventType", "completed");
						ret.put("path", path);
						// Passing false keeps the callback registered, so progress and completion
						// can all reach the same script callback.
						moduleContext.success(ret, false);
					}
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onProgress(int progress) {
				try {
					if (mUZModuleContext != null){
						JSONObject ret = new JSONObject();
						ret.put("eventType", "exporting");
						ret.put("progress",progress);
						moduleContext.success(ret, false);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFail(String error) {
				try {
					if (mUZModuleContext != null){
						JSONObject ret = new JSONObject();
						ret.put("eventType", "failed");
						// A failure reports only its event type; the error text is not included.
						moduleContext.success(ret, false);
					}
				} catch (Exception e) {
				}
			}
			
		});
	}
	
	/**
	 * Replies only when a compressor exists, so before the first compression no callback is sent.
	 */
	public void jsmethod_getProgress(final UZModuleContext moduleContext){
		try {
			if (mCompressor != null){
				int progress = mCompressor.getProgress();
				JSONObject ret = new JSONObject();
				ret.put("progress", progress);
				moduleContext.success(ret, false);
			}
		} catch (Exception e) {
		}
	}

	public void jsmethod_cancel(final UZModuleContext moduleContext){
		if (mCompressor != null){
			mCompressor.cancel();
		}
	}
	
	public void jsmethod_clearCache(final UZModuleContext moduleContext){
		if (mCompressor != null){
			mCompressor.clearCache();
		}
	}

	@Override
	protected void onClean() {
		super.onClean();
		if (mUZModuleContext != null){
			mUZModuleContext = null;
		}
	}

	/**
	 * Builds an event carrying eventType and progress, adding path only for completed, and sends
	 * it to the given context. A null context sends nothing.
	 */
	public void callback(UZModuleContext uZModuleContext,
			String eventType,int progress, String path) {
		if (uZModuleContext != null) {
			JSONObject res = new JSONObject();
			try {
				res.put("eventType", eventType);
				if(eventType.equals("completed")){
					res.put("path", path);
				} else if(eventType.equals("failed")){
				}
				res.put("progress", progress);
				Log.e("progress", progress+"");
				uZModuleContext.success(res, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
