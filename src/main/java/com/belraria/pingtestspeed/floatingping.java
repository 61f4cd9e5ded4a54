/*
 * Unbound service whose onCreate puts a TextView overlay at the top-left of the screen and whose
 * onDestroy removes it. The view is handed to FloatingDragListener for dragging and to
 * ExitLongClickListener for closing, and StartPingTask gets the whole service so it can fill the
 * view. onStartCommand is not overridden, so all setup happens once, in onCreate.
 */
package com.belraria.pingtestspeed;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.ping.task.ExitLongClickListener;
import app.ping.task.FloatingDragListener;
import app.ping.task.StartPingTask;

/**
 * Shows the live latency of MainActivity.serverHost in a small window over other apps.
 */
public class floatingping extends Service {
    public WindowManager windowManager;
    public View overlayView;
    public WindowManager.LayoutParams layoutParams;
    public TextView resultText;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayView = LayoutInflater.from(this).inflate(R.layout.floating_ping, null);
        // The cast requires the layout's root view to be a TextView, or onCreate throws
        // ClassCastException.
        resultText = (TextView) overlayView;
        // From Android 8 (API 26), windows over other apps must use TYPE_APPLICATION_OVERLAY;
        // older releases use TYPE_SYSTEM_ALERT.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_NOT_FOCUSABLE lets key input go on to the app underneath the overlay.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(overlayView, layoutParams);
        overlayView.setOnTouchListener(new FloatingDragListener(this));
        overlayView.setOnLongClickListener(new ExitLongClickListener(this));
        new StartPingTask(this).run();
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(overlayView);
        super.onDestroy();
    }
}
