/*
 * Shows each ping result in the floating overlay's resultText. PingRunner calls onResult with the
 * latency, and the update is posted to the main looper because views may only be changed on the
 * main thread. The colour and size chosen in MainActivity's static spinner fields are applied
 * again on every result.
 */
package app.ping.task;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;

import com.belraria.pingtestspeed.MainActivity;
import com.belraria.pingtestspeed.floatingping;

import app.ping.net.PingRunner;

public class PingResultListener implements PingRunner.PingListener {
    public final floatingping service;

    public PingResultListener(floatingping floatingping){
        service = floatingping;
    }
    @Override
    public void onResult(long latencyMs, int sequence) {
        Log.d("ping", "#" + sequence + " ms: " + latencyMs);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Indexes 0 to 6 choose black, white, red, green, yellow, gray and magenta, and
                // any other value keeps the current colour.
                if (MainActivity.spinnerColor == 0) {
                    service.resultText.setTextColor(Color.BLACK);
                } else if (MainActivity.spinnerColor == 1) {
                    service.resultText.setTextColor(Color.WHITE);
                } else if (MainActivity.spinnerColor == 2) {
                    service.resultText.setTextColor(Color.RED);
                } else if (MainActivity.spinnerColor == 3) {
                    service.resultText.setTextColor(Color.GREEN);
                } else if (MainActivity.spinnerColor == 4) {
                    service.resultText.setTextColor(Color.YELLOW);
                } else if (MainActivity.spinnerColor == 5) {
                    service.resultText.setTextColor(Color.GRAY);
                } else if (MainActivity.spinnerColor == 6) {
                    service.resultText.setTextColor(Color.MAGENTA);
                }

                // Indexes 0 to 3 give 13, 20, 30 or 40 sp, and other values keep the current size.
                // Example: spinnerColor 2, spinnerSize 1 and a 42 ms result show a red 42 at 20
                // sp.
                if (MainActivity.spinnerSize == 0) {
                    service.resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else if (MainActivity.spinnerSize == 1) {
                    service.resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (MainActivity.spinnerSize == 2) {
                    service.resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else if (MainActivity.spinnerSize == 3) {
                    service.resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }

                // Only the number is shown, with no unit.
                service.resultText.setText(String.valueOf(latencyMs));

            }
        });
    }


    /**
     * Errors are ignored, so the overlay keeps showing the previous value.
     */
    @Override
    public void onError(Exception exception, int sequence) {
    }
}
