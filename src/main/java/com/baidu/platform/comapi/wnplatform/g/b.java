/*
 * Keeps one shared map overlay that shows numbered waypoint markers. a(Context, int[], int[],
 * int[]) clears the overlay, then writes each point's coordinates and label number into a reused
 * Bundle and calls addMarker. addMarker turns the Bundle into a position and asks buildIcon for a
 * bitmap, which is made by inflating a layout, setting its label and snapshotting its drawing
 * cache. When a_2.a().c() returns 2 the label shows the number; otherwise it shows the fixed
 * character 途.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;

import io.dcloud.H5892A291.R;

/**
 * 继承ItemizedOverlay，实现各个导航点的显示
 */
public class b extends ItemizedOverlay {

    private View markerView;
    private TextView indexText;
    private ImageView pinImage;

    private Context context;

    /**
     * The holder class is loaded on first call, so a single overlay instance is shared by all
     * callers.
     */
    public static b b() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        // 静态内部类实现单例
        static final b INSTANCE = new b();
    }

    private b() {
        // No default drawable is given, and each added item gets its own icon.
        super(null, b_2.a().B().a());
    }

    // 加入marker
    public void a(Context context,int[] x, int[] y, int[] seraize) {
        this.context =context;
        Bundle bundle = new Bundle();

        // Clearing first makes each call replace all markers rather than add to them.
        removeAll();
        for (int i = 0; i<x.length; i++) {
            // x, y and seraize are parallel arrays; y and seraize need at least x.length entries.
            bundle.putDouble("x", x[i]);
            bundle.putDouble("y", y[i]);
            // The Bundle is reused, but all three keys are rewritten for each point.
            bundle.putInt("index",seraize[i]);

            addMarker(context,bundle);
        }
    }

    private void addMarker(Context context ,Bundle bundle) {
        // 依次取出经纬度
        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int index = bundle.getInt("index");

        com.baidu.platform.comapi.wnplatform.c.a.a("tag","addItem:lng:"+lng+"lat:"+lat+"index:"+index);

        // Latitude comes first, so x=121, y=31 gives LatLng(31.0, 121.0).
        LatLng p = new LatLng(lat, lng);

        // 创建marker的配置
        MarkerOptions mo = new MarkerOptions();

        BitmapDescriptor bitmap = buildIcon(context, index);

        // A null bitmap from buildIcon drops this point silently, and the remaining points are
        // still added.
        if (bitmap != null) {
            mo.icon(bitmap);
            mo.position(p);
            addItem(mo);
        }
    }


    private BitmapDescriptor buildIcon(Context context, int index) {
        try {
            // The context is cast to Activity to get its inflater; any other context throws, and
            // the catch returns null.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            markerView = inflater.inflate(R.layout.dialog_box_inputbox_layout, null);
            indexText = markerView.findViewById(cn.smssdk.R.string.smssdk_error_detail_465);
            pinImage = markerView.findViewById(cn.smssdk.R.string.smssdk_error_detail_464);
            if (a_2.a().c() == 2) {
                // An index of 3 shows the label "3".
                indexText.setText("" + index);
            } else {
                indexText.setText("途");
            }

            markerView.setDrawingCacheEnabled(true);
            // Measuring unbounded and then laying out at the measured size gives the view real
            // bounds before the drawing cache is built.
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
