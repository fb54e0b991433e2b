package com.uzmap.pkg.uzcore.uzmodule;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hybrid-app engine's call context (a host program that can't be had here):
 * the params of one script call, and the way results go back. Each result is queued in
 * {@link #results} for the host to take, in the order the module sent them.
 */
public class UZModuleContext {

	public final BlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
	private final JSONObject mParams;

	public UZModuleContext(String params) throws JSONException {
		mParams = new JSONObject(params);
	}

	public String optString(String name) {
		return mParams.optString(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mParams.optBoolean(name, fallback);
	}

	public int optInt(String name, int fallback) {
		return mParams.optInt(name, fallback);
	}

	public void success(JSONObject ret, boolean delete) {
		// Ignores delete, which in the engine ends the callback.
		results.add(ret);
	}
}
