/*
 * Reads EXIF metadata from an image for the script side and returns it as JSON. getImgInfo
 * resolves imagePath through MouleUtil and reads selected tags into a map under script-facing
 * names. enterInfo then turns that map into a JSONObject, and the result goes back under an info
 * key through MouleUtil.succes. If the file cannot be opened, the IOException is reported through
 * MouleUtil.error instead.
 */
package com.dorrobex.jpginfomanager;

import android.media.ExifInterface;

import com.dorrobex.jpginfomanager.utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UZJpgManagerModule extends UZModule {

    public UZJpgManagerModule(UZWebView webView) {
        super(webView);
    }

    /**
     * getAttribute returns null for tags the file lacks. Those nulls are still put in the map so
     * that enterInfo emits the key anyway.
     */
    public void jsmethod_getImgInfo(UZModuleContext moduleContext)
    {
        String path = moduleContext.optString("imagePath");
        try {
            ExifInterface exifInterface = new ExifInterface(MouleUtil.getReadPath(this,path));
            String FFNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            String FDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            String FExposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            String FFlash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
            String FFocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            // The EXIF image length tag is what the script receives as height.
            String FImageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String FImageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            String FMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String FModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String FOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

            HashMap<String, Object> info = new HashMap<>();
            info.put("aperture", FFNumber);
            info.put("dateTime", FDateTime);
            info.put("exposureTime", FExposureTime);
            info.put("flash", FFlash);
            info.put("focalLength", FFocalLength);
            info.put("height", FImageLength);
            info.put("width", FImageWidth);
            info.put("device", FMake);
            info.put("deviceModel", FModel);
            info.put("orientation", FOrientation);
            info.put("longitude", longitude);
            info.put("latitude",latitude);

            HashMap<String, Object> par = new HashMap<>();
            // The script gets a nested object such as {info: {aperture: ..., width: ...}} rather
            // than the bare fields.
            par.put("info",enterInfo(info));
            MouleUtil.succes(moduleContext, par, true);
        } catch (IOException e) {
            e.printStackTrace();
            MouleUtil.error(moduleContext,e.getMessage());
        }
    }

    /**
     * Copies each entry into a JSONObject and writes an empty string for null values, because
     * putting null would leave the key out. If one key fails to be put, the exception is printed
     * and the remaining keys are still copied.
     */
    public JSONObject enterInfo(HashMap<String,Object> info){
        JSONObject obj =  new JSONObject();
        for (String key : info.keySet()) {
            try {
                if (info.get(key) != null){
                    obj.put(key, info.get(key));
                } else {
                    obj.put(key, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

}
