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
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;

import io.dcloud.H5892A291.R;

/**
 * 继承ItemizedOverlay，实现各个导航点的显示
 */
public class b extends ItemizedOverlay {

    private View b_3;
    private TextView c;
    private ImageView d;

    private Context e;

    /**
     * Returns the single shared overlay, created on first use through the nested holder class.
     */
    public static b b() {
        return b.a.a;
    }

    private static class a {
        // 静态内部类实现单例
        static final b a = new b();
    }

    /**
     * The map is fixed at first access from b_2.a().B().a().
     */
    private b() {
        super(null, b_2.a().B().a());
    }

    // 加入marker
    public void a(Context context,int[] x, int[] y, int[] seraize) {
        this.e =context;
        Bundle b = new Bundle();

        // Earlier markers are removed first; seraize gives the label for each point and must be at
        // least as long as x.
        removeAll();
        for (int i = 0; i<x.length; i++) {
            // The Bundle is shared across points, and all three keys are overwritten on each pass.
            b.putDouble("x", x[i]);
            b.putDouble("y", y[i]);
            b.putInt("index",seraize[i]);

            a(context,b);
        }
    }

    private void a(Context context ,Bundle bundle) {
        // 依次取出经纬度
        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int index = bundle.getInt("index");

        com.baidu.platform.comapi.wnplatform.c.a.a("tag","addItem:lng:"+lng+"lat:"+lat+"index:"+index);

        new GeoPoint(lat, lng);
        LatLng p = new LatLng(lat, lng);

        // 创建marker的配置
        MarkerOptions mo = null;
        mo = new MarkerOptions();

        BitmapDescriptor bitmap = a(context, index);

        // A point whose icon fails to build is left off the overlay.
        if (bitmap != null) {
            mo.icon(bitmap);
            mo.position(p);
            addItem(mo);
        }
    }


    private BitmapDescriptor a(Context context, int index) {
        try {
            Activity a = (Activity) context;
            LayoutInflater mLayoutInflater = a.getLayoutInflater();
            b_3 = mLayoutInflater.inflate(R.layout.dialog_box_inputbox_layout, null);
            c = (TextView) b_3.findViewById(cn.smssdk.R.string.smssdk_error_detail_465);
            d = (ImageView) b_3.findViewById(cn.smssdk.R.string.smssdk_error_detail_464);
            // In mode 2 the marker shows its number, for example index 3 shows "3"; in any other
            // mode every marker shows the same fixed character.
            if (a_2.a().c() == 2) {
                c.setText("" + index);
            } else {
                c.setText("途");
            }

            // The view is detached, so it must be measured and laid out before its drawing cache
            // holds anything.
            b_3.setDrawingCacheEnabled(true);
            b_3.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            b_3.layout(0, 0, b_3.getMeasuredWidth(), b_3.getMeasuredHeight());
            b_3.buildDrawingCache();

            Bitmap bitmap = b_3.getDrawingCache();

            BitmapDescriptor mInFo = BitmapDescriptorFactory.fromBitmap(bitmap);
            return mInFo;
        } catch (Exception e) {
            return null;
        }
    }

}
