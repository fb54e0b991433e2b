/*
 * Resolves paths on external storage. getSDPath returns the storage root only while it is mounted,
 * and getAppDir builds the xc/videocompress folder beneath it.
 */
package com.dorrobex.newvideocompression;

import android.os.Environment;

import java.io.File;

public class AppUtil {


    public static String getSDPath(){
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String dir = null;
        if  (sdCardExist){
            File sdDir = Environment.getExternalStorageDirectory();
            dir = sdDir.toString();
        }
        return dir;
    }

    public static String getAppDir(){
        String rootPath = getSDPath();
        // mkdir creates one level only, so xc is made before videocompress.
        rootPath += "/xc";
        File file = new File(rootPath);
        if (!file.exists()){
            file.mkdir();
        }
        rootPath += "/videocompress";
        file = new File(rootPath);
        if (!file.exists()){
            file.mkdir();
        }
        return rootPath;
    }

}
