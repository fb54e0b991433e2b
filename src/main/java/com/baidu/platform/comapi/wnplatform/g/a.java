/*
 * Keeps one shared map overlay that shows route-guidance markers, each drawn with two stacked
 * images. a(Context, int[], int[], int[]) clears the overlay, then for each point packs its
 * coordinates and two image resource ids into a reused Bundle and passes it to a(Context, Bundle).
 * That method builds the position and asks buildIcon for a bitmap, made by inflating a layout
 * off-screen, setting its images and snapshotting its drawing cache. The context must be an
 * Activity; any failure while building gives a null icon, and that point is skipped.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.walknavi.f.a.c;

import io.dcloud.H5892A291.R;

/**
 * 继承ItemizedOverlay，实现各个导航点的显示
 */
public class a extends ItemizedOverlay {

    private View markerView;
    private ImageView upImage;
    private ImageView downImage;
    private Context context;

    /**
     * The JVM creates the instance once, when Holder is first loaded, so every call returns the
     * same overlay.
     */
    public static a b() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        // 静态内部类实现单例
        static final a INSTANCE = new a();
    }

    private a() {
        // No default drawable is passed; every item added later carries its own icon.
        super(null, b_2.a().B().a());
    }

    /**
     * x, y and type are parallel arrays read at the same index, so y and type need at least
     * x.length entries, and each type must be non-negative.
     */
    public void a(Context context,int[] x, int[] y, int[] type) {
        this.context =context;
        Bundle bundle = new Bundle();

        // Earlier markers are removed first, so each call replaces the whole set instead of
        // appending to it.
        removeAll();
        for (int i = 0; i<x.length; i++) {

            // The Bundle is reused, but all four keys are rewritten for every point before it is
            // used.
            bundle.putDouble("x", x[i]);
            bundle.putDouble("y", y[i]);
            // A type at or above the number of RouteGuideKind constants skips the point without
            // adding anything.
            if (type[i] < RouteGuideKind.values().length) {
                // Element 0 of the returned array becomes the upper image and element 1 the lower
                // one.
                int[] resId = c.a(RouteGuideKind.values()[type[i]]);
                bundle.putInt("upResId", resId[0]);
                bundle.putInt("downResId", resId[1]);
                a(context,bundle);
            }
        }
    }

    public void a(Context context ,Bundle bundle) {
        // 依次取出经纬度
        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int upResId = bundle.getInt("upResId");
        int downResId = bundle.getInt("downResId");
        // x is longitude and y is latitude, so x=116, y=39 gives LatLng(39.0, 116.0), with
        // latitude first.
        LatLng p = new LatLng(lat, lng);

        // 创建marker的配置
        MarkerOptions mo = new MarkerOptions();

        BitmapDescriptor bitmap = buildIcon(context, upResId, downResId);


        if (bitmap != null) {
            mo.icon(bitmap);
            mo.position(p);
            addItem(mo);
        }
    }

    private BitmapDescriptor buildIcon(Context context, int upResId, int downResId) {
        try {
            // A non-Activity context throws ClassCastException here, which the catch turns into a
            // null icon.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            markerView = inflater.inflate(R.layout.dialog_box_list_layout, null);

            upImage = markerView.findViewById(cn.smssdk.R.string.smssdk_error_detail_466);
            upImage.setImageResource(upResId);
            downImage = markerView.findViewById(cn.smssdk.R.string.smssdk_error_detail_467);
            downImage.setImageResource(downResId);

            markerView.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the view take its natural size; layout then applies that size, so
            // the drawing cache has real dimensions.
            markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            markerView.buildDrawingCache();
            Bitmap bitmap = markerView.getDrawingCache();
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Exception e) {
            return null;
        }
    }

}
