/*
 * Lets the user drag the floating overlay window. Each move shifts the service's layoutParams by
 * the finger's raw-screen offset since the last ACTION_DOWN and pushes them to the WindowManager.
 * The start positions live in fields between events, so DOWN must come before MOVE. A touch
 * outside the overlay's on-screen bounds also takes window focus away.
 */
package app.ping.task;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belraria.pingtestspeed.floatingping;

import java.util.Objects;

public class FloatingDragListener implements View.OnTouchListener {
    public int startY;
    public int startX;
    public float touchStartX;
    public float touchStartY;
    public long createdTime;
    public final floatingping service;
    public FloatingDragListener(floatingping service){
        this.service = service;
        createdTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouch(View ve, MotionEvent ev) {
        // Touches within 300 ms of this listener's creation are ignored and left unconsumed.
        if(((System.currentTimeMillis() - createdTime) <= 300)){
            return false;
        }

        // Obtenha a posição do toque em relação à tela
        View view = this.service.overlayView;
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        // Obtenha a posição e o tamanho do componente filho
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        // getDrawingRect gives view-local coordinates, and offsetting it by the on-screen location
        // makes it comparable with the raw touch point.
        rect.offset(location[0], location[1]);

        // Verifique se o toque está dentro do componente filho
        if (rect.contains(x, y)) {
            Log.d("FOCO", "dentro");
        } else {
            Log.d("FOCO", "fora");
            Objects.requireNonNull(service);
            // An outside touch makes the window not focusable and sets it to watch outside
            // touches, so key input reaches the windows behind it.
            service.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            service.windowManager.updateViewLayout(service.overlayView, this.service.layoutParams);
        }



        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = this.service.layoutParams.x;
                startY = this.service.layoutParams.y;
                touchStartX = ev.getRawX();
                touchStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with the window at x 100 and the finger down at raw x 50, moving to raw
                // x 80 gives x 100 + 30 = 130.
                this.service.layoutParams.x = startX + (int) (ev.getRawX() - touchStartX);
                this.service.layoutParams.y = startY + (int) (ev.getRawY() - touchStartY);
                this.service.windowManager.updateViewLayout(this.service.overlayView, this.service.layoutParams);
                break;
        }
        // Returning false leaves the event to the view's own handling, so its click and long-click
        // listeners still fire.
        return false;
    }
}
