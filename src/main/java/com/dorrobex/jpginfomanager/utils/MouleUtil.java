package com.dorrobex.jpginfomanager.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONObject;

public class MouleUtil {

	/**
	 * A file path that can be opened: fs:// and widget:// paths resolved by the engine, a plain
	 * path as it is.
	 */
	public static String getReadPath(UZModule module, String path) {
		// Hands the path to the engine's makeRealPath unchanged.
		return module.makeRealPath(path);
	}

	/**
	 * Sends the map as JSON, with status true.
	 */
	public static void succes(UZModuleContext moduleContext, HashMap<String, Object> par, boolean delete) {
		// Copied so that the caller's map never gets a status key; a status entry already in par
		// is replaced.
		HashMap<String, Object> ret = new HashMap<>(par);
		ret.put("status", true);
		moduleContext.success(new JSONObject(ret), delete);
	}

	/**
	 * Sends status false with the message under "msg".
	 */
	public static void error(UZModuleContext moduleContext, String msg) {
		HashMap<String, Object> ret = new HashMap<>();
		ret.put("status", false);
		ret.put("msg", msg);
		moduleContext.success(new JSONObject(ret), true);
	}
}
