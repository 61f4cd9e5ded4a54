/*
 * Tests MainActivity's ping loop and what it reports. The start button toggles a test that pings
 * in batches every three seconds, a PingTask on an unknown host shows the error, each test sends
 * one average to BackendServer, and the top-score and history buttons open web with the right URL.
 */
package com.belraria.pingtestspeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

public class PingJobsTest extends AppTest {
    @Test
    public void startPingsEveryThreeSecondsUntilStopped() throws Exception {
        MainActivity activity = launch();
        activity.checkBox.setChecked(false);
        activity.startButton.performClick();
        assertEquals("Parar teste", activity.startButton.getText().toString());
        // ronda reaches 4 after the first batch and 8 once three seconds of looper time start the
        // next one.
        waitFor(() -> activity.ronda == 4 && activity.resultText.getText().toString().matches("ms: [0-9]+\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> activity.ronda == 8);

        activity.startButton.performClick();
        assertEquals("Iniciar teste", activity.startButton.getText().toString());
        // After the stop, six seconds of looper time and a real pause would allow two more
        // batches; ronda staying at 8 shows that none ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, activity.ronda);
    }

    @Test
    public void unknownHostIsShown() throws Exception {
        MainActivity activity = launch();
        activity.new PingTask("nosuchhost.example", false).run();
        assertEquals("Unknown host\n", activity.resultText.getText().toString());
    }

    @Test
    public void eachTestReportsTheAverageOfItsFourPings() throws Exception {
        MainActivity activity = launch();
        activity.checkBox.setChecked(false);
        for (int test = 1; test <= 2; test++) {
            // the test's pings wait for this; loopback pings take under 1 ms, so 40 ms stand for their sum
            CountDownLatch hold = new CountDownLatch(1);
            // AsyncTask.SERIAL_EXECUTOR runs one task at a time, so the test's pings queued behind
            // this blocking job wait until the latch opens.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            });
            activity.startButton.performClick();
            // Forty ms over four pings gives a reported average of 10 in both rounds.
            activity.pingMs = 40;
            hold.countDown();
            int reports = test;
            waitFor(() -> BackendServer.reports.size() == reports);
            assertArrayEquals(new String[] {"localhost", "10", activity.uid}, BackendServer.reports.get(test - 1));
            activity.startButton.performClick();
        }

        // A fresh server list carries the average of the two reports, (10 + 10) / 2 = 10.
        activity.fetchServerList();
        waitFor(() -> activity.pingText.getText().toString().equals("Média do servidor: 10ms"));
    }

    @Test
    public void topScoresAndHistoryOpenTheirPages() throws Exception {
        MainActivity activity = launch();
        activity.topScoresButton.performClick();
        // The digits after time= change with every call, so they are stripped before the
        // comparison.
        assertEquals("https://speedserver.example/pingtestspeed/topscore.php?servidor=1&time=", loadedUrl(activity).replaceAll("[0-9]+$", ""));
        activity.historyButton.performClick();
        assertEquals("https://speedserver.example/pingtestspeed/historico.php?uid=" + activity.uid + "&time=", loadedUrl(activity).replaceAll("[0-9]+$", ""));
    }

    static String loadedUrl(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(web.class.getName(), intent.getComponent().getClassName());
        web page = Robolectric.buildActivity(web.class, intent).setup().get();
        // web builds its WebView in code, so it is the only child of the content view, and
        // Robolectric reports the URL it loaded last.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
