package com.example.baoch.videoscreenshots;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * The fields hold the options of the most recent screenshots call and are overwritten each time it
 * runs.
 */
public class UzVideoScreenshotsProject extends UZModule {
    //视频文件
    private String videoUrlPath;
    //图片名称
    private String name;
    //存放路径
    private String saveUrlPath;
    //第几秒的图片
    private int time;
    //是否存入相册
    private boolean isAblum;
    //是否旋转
    private boolean isRotation;
    //图片资源
    private Bitmap bitmap = null;


    public UzVideoScreenshotsProject(UZWebView webView) {
        super(webView);
    }

    /**
     * 通信
     *
     * @param moduleContext
     */
    public void jsmethod_demo(UZModuleContext moduleContext) {
        // Only shows a toast; the module context is not used and no result is sent back.
        Toast.makeText(context(), "通", Toast.LENGTH_SHORT).show();
    }

    public void jsmethod_screenshots(UZModuleContext moduleContext) {
        String videoUrl = moduleContext.optString("videoUrl");

        //地址解码
        try {
            // Percent escapes are decoded, so "a%20b.mp4" becomes "a b.mp4"; if decoding throws,
            // the raw string is kept.
            videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String path = moduleContext.optString("path");
        isAblum = moduleContext.optBoolean("isAblum", false);
        isRotation = moduleContext.optBoolean("isRotation", false);
        name = moduleContext.optString("name");
        // The time is in seconds and defaults to 2 when the option is absent.
        time = moduleContext.optInt("time", 2);

        // An empty URL only shows a toast and returns without calling back.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(mContext, "传入地址不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // This matches "widget:" anywhere in the string, not only as a prefix.
            if (videoUrl.contains("widget:")) {
                videoUrlPath = MouleUtil.getReadPath(this, videoUrl);
            } else if (videoUrl.contains("http://") && videoUrl.startsWith("http://") ||
                    videoUrl.contains("https://") && videoUrl.startsWith("https://")) {
                videoUrlPath = videoUrl;
            } else {
                videoUrlPath = makeRealPath(videoUrl);
            }

            // A missing name only shows a warning; the capture still runs with the empty name.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context(), "图片名称必传项", Toast.LENGTH_SHORT).show();
            }

            if (TextUtils.isEmpty(path)) {
                saveUrlPath = makeRealPath("fs://");
            } else {
                saveUrlPath = makeRealPath(path);
            }

            FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
            try {
                // Network URLs use the overload that takes a header map, here passed empty.
                if (videoUrlPath.contains("http://") || videoUrlPath.contains("https://")) {
                    fmmr.setDataSource(videoUrlPath, new HashMap<String, String>());
                } else {
                    fmmr.setDataSource(videoUrlPath);
                }

                String videoWidth = fmmr.extractMetadata("video_width");
                String videoHeight = fmmr.extractMetadata("video_height");
                String rotate = fmmr.extractMetadata("rotate");
                String title = fmmr.extractMetadata("title");
                String album = fmmr.extractMetadata("album");
                String duration = fmmr.extractMetadata("duration");

                // Seconds are converted to microseconds, so time=2 requests the frame at 2,000,000
                // µs.
                bitmap = fmmr.getFrameAtTime(time * 1000L * 1000, 3);

                // The rotate tag turns the frame so it displays upright; other tag values leave it
                // as it is.
                switch (rotate) {
                    case "90":
                        bitmap = rotaingImageView(90,bitmap);
                        break;
                    case "180":
                        bitmap = rotaingImageView(180,bitmap);
                        break;
                    case "270":
                        bitmap = rotaingImageView(270,bitmap);
                        break;
                    case "0":

                        break;
                }

                // This extra quarter turn is added after the tag rotation, so tag "90" plus
                // isRotation gives 180 degrees in total.
                if(isRotation){
                    bitmap = rotaingImageView(90,bitmap);
                }

                //保存方法
                MouleUtil.saveImageToGallery(moduleContext,context(), bitmap,saveUrlPath,name,isAblum);

            } catch (Exception ex) {
                try {
                    // The result carries status false and the exception text in msg.
                    JSONObject ret = new JSONObject();
                    ret.put("status", false);
                    ret.put("msg", ex.toString() + " ");
                    moduleContext.success(ret, false);
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // The retriever is released on success and on failure alike.
                fmmr.release();
            }
        }
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        // Stays 0 when the tag is missing, normal or any other value, or when the file cannot be
        // read; ORIENTATION_ROTATE_180 gives 180.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * 将图片按照某个角度进行旋转
     *
     * @param angle  旋转角度
     * @param bitmap 需要旋转的图片
     * @return 旋转后的图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // A positive angle turns clockwise, and createBitmap returns a new bitmap, so 90 turns a
        // 1280x720 frame into 720x1280.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * 宽度超过640时截取640x480的缩略图，否则返回null
     * @param bt
     * @return
     */
    public Bitmap extractThumbnail(Bitmap bt) {
        Bitmap bts = null;
        // Only images wider than 640 are scaled and center-cropped to 640x480, and that recycles
        // the input; narrower ones give null and keep the input.
        if (bt.getWidth() > 640) {
            bts = ThumbnailUtils.extractThumbnail(bt, 640, 480,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bts;
    }

    /**
     * 清除指定缓存
     * @param moduleContext
     */
    public void jsmethod_clearCache(UZModuleContext moduleContext) {

        String saveUrlPath = makeRealPath("fs://");
        if(saveUrlPath != null) {
            File file = new File(saveUrlPath);
            if(file.exists()) {
                DeleteFile(file);
            }else {
                Toast.makeText(context(), "文件夹不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 递归运用删除文件和文件夹
     * @param file 需要删除的文件或者文件夹
     */
    public void DeleteFile(File file) {
        // Children are deleted before their folder because File.delete removes only empty
        // directories; the results of delete are not checked.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if(childFile == null || childFile.length == 0) {
                    file.delete();
                }else {
                    for(File f : childFile) {
                        DeleteFile(f);
                    }
                    file.delete();
                }
            }
        }
    }



    public void demo(){
        //判定为滑动的最小距离
        ViewConfiguration configuration = ViewConfiguration.get(context());
        // Touch slop is the distance in pixels a pointer may move before the gesture counts as a
        // scroll.
        int mTouchSlop = configuration.getScaledTouchSlop();


        final Button button = new Button(context());
        final float startX = button.getX();
        final float startY = button.getY();
        button.getTranslationX();

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float rawX = event.getRawX();
                // Returning false leaves the touch event unconsumed, so other handlers still
                // receive it.
                return false;
            }
        });


    }
}
