/*
 * Callbacks through which a compressor reports completion, progress and failure.
 */
package com.dorrobex.newvideocompression;

public interface VideoCompressListener{
	public void onSuccess(String path, String outputfile, long size);
	public void onProgress(int progress);
	public void onFail(String error);
}
