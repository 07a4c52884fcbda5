/**
 * Stand-in for the Baidu map SDK map view: instead of map tiles it draws a light background, the
 * markers as red dots and the "my location" fix as a blue dot, placed by a linear projection
 * around the current map status target. A tap is turned back into a LatLng and reported to the
 * map's OnMapClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 6 * getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xF3, 0xF1, 0xEC));
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, so lifecycle calls change nothing here, unlike the Baidu SDK MapView,
     * where they pause and resume its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
    }

    /** Degrees of latitude or longitude per pixel at the current zoom (256-pixel world at zoom 0). */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, map.getMapStatus().zoom) * getResources().getDisplayMetrics().density);
    }

    private float toX(double longitude) {
        return (float) (getWidth() / 2.0 + (longitude - map.getMapStatus().target.longitude) / degreesPerPixel());
    }

    private float toY(double latitude) {
        return (float) (getHeight() / 2.0 - (latitude - map.getMapStatus().target.latitude) / degreesPerPixel());
    }

    private LatLng fromPoint(float x, float y) {
        LatLng target = map.getMapStatus().target;
        double d = degreesPerPixel();
        return new LatLng(target.latitude - (y - getHeight() / 2.0) * d,
                target.longitude + (x - getWidth() / 2.0) * d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MarkerOptions marker : map.overlays) {
            if (marker.position != null) {
                drawDot(canvas, toX(marker.position.longitude), toY(marker.position.latitude), Color.rgb(0xE5, 0x39, 0x35));
            }
        }
        MyLocationData loc = map.myLocationData;
        if (map.myLocationEnabled && loc != null) {
            float x = toX(loc.longitude);
            float y = toY(loc.latitude);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(x, y, dotRadius * 2.5f, paint);
            drawDot(canvas, x, y, Color.rgb(0x1E, 0x88, 0xE5));
        }
    }

    private void drawDot(Canvas canvas, float x, float y, int color) {
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, dotRadius + 2, paint);
        paint.setColor(color);
        canvas.drawCircle(x, y, dotRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled. The map never pans or zooms by drag or pinch, unlike the Baidu
        // SDK MapView, which moves the map in response to touch gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    map.onTap(fromPoint(event.getX(), event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
