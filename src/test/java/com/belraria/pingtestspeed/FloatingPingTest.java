/*
 * Exercises the floatingping overlay against localhost. overlay() sets MainActivity.serverHost
 * before Robolectric creates the service, because onCreate starts pinging at once. The tests cover
 * the text colour and size, thread cleanup between ping rounds, dragging, closing by long press,
 * and the start button's overlay-permission flow.
 */
package com.belraria.pingtestspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

public class FloatingPingTest extends AppTest {
    static floatingping overlay() {
        MainActivity.serverHost = "localhost";
        return Robolectric.setupService(floatingping.class);
    }

    @Test
    public void showsTheLatencyInTheChosenColourAndSize() throws Exception {
        // The static spinner fields outlive the service, so they are set before it is created and
        // set back to 0 at the end.
        MainActivity.spinnerColor = 2;
        MainActivity.spinnerSize = 3;
        floatingping service = overlay();
        waitFor(() -> service.resultText.getText().toString().matches("[0-9]+"));
        assertEquals(Color.RED, service.resultText.getCurrentTextColor());
        // Size choice 3 is expected to be 40 sp; getTextSize returns pixels, so the expected value
        // is 40 times scaledDensity.
        assertEquals(40 * service.getResources().getDisplayMetrics().scaledDensity, service.resultText.getTextSize(), 0.01);
        MainActivity.spinnerColor = MainActivity.spinnerSize = 0;
    }

    @Test
    public void roundsLeaveNoIdleThreads() throws Exception {
        // Five cycles of 200 ms real sleep plus 100 ms of looper time let several rounds start.
        // Executors' default thread factory names threads pool-N-thread-M, and ending with at most
        // one more such thread than at the start shows the finished rounds leave none behind.
        long before = poolThreads();
        overlay();
        for (int round = 0; round < 5; round++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Thread.sleep(200);
        assertTrue(poolThreads() <= before + 1);
    }

    static long poolThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("pool-[0-9]+-thread-[0-9]+")).count();
    }

    @Test
    public void dragMovesTheWindow() throws Exception {
        floatingping service = overlay();
        Thread.sleep(400);
        service.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        service.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 70, 0));
        // Moving the touch from (10,10) to (50,70) shifts the window by (40,60) from its starting
        // position at (0,0).
        assertEquals(40, service.layoutParams.x);
        assertEquals(60, service.layoutParams.y);
    }

    @Test
    public void longPressThenFecharStopsTheService() throws Exception {
        floatingping service = overlay();
        service.overlayView.performLongClick();
        // The long press opens a confirmation dialog, and its positive button must make the
        // service call stopSelf.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startAsksForThePermissionThenStartsTheService() throws Exception {
        MainActivity activity = launch();
        // With overlay permission refused, the click only opens the overlay-permission settings
        // screen, with request code 251, and starts no service.
        ShadowSettings.setCanDrawOverlays(false);
        activity.startButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals(251, request.requestCode);
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Coming back from settings with the permission now granted starts the service without
        // another click.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(floatingping.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // While the service runs, the button stops it, and a further click starts it again.
        activity.startButton.performClick();
        assertEquals(floatingping.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        activity.startButton.performClick();
        assertEquals(floatingping.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
