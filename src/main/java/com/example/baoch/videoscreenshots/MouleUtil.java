package com.example.baoch.videoscreenshots;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class MouleUtil {

    /**
     * A file path that can be opened: fs:// and widget:// paths resolved by the engine, a plain
     * path as it is.
     */
    public static String getReadPath(UZModule module, String path) {
        return module.makeRealPath(path);
    }

    /**
     * Saves the bitmap as JPEG dir/name.jpg and, when isAblum, has the gallery scan it; replies
     * {status:true, path}, or {status:false, msg} on failure.
     */
    public static void saveImageToGallery(UZModuleContext moduleContext, Context context, Bitmap bitmap,
                                          String dir, String name, boolean isAblum) {
        HashMap<String, Object> ret = new HashMap<>();
        try {
            File folder = new File(dir);
            // The result is not checked; if the folder can't be made, the stream below throws and
            // the reply has status false.
            folder.mkdirs();
            // An existing file of this name is overwritten.
            File file = new File(folder, name + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            if (isAblum) {
                // The scan broadcast is sent only for isAblum, after the file is fully written.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            ret.put("status", true);
            ret.put("path", file.getAbsolutePath());
        } catch (Exception e) {
            ret.put("status", false);
            ret.put("msg", e.toString() + " ");
        }
        moduleContext.success(new JSONObject(ret), false);
    }
}
