/*
 * Checks MainActivity's start-up exchange with BackendServer: the server list that fills the first
 * spinner, the stored 32-character uid, the retry dialog when the server is down, an answer that
 * cannot be decrypted, the required and optional update dialogs, and spinner choices kept across
 * launches.
 */
package com.belraria.pingtestspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class MainActivityTest extends AppTest {
    /**
     * Must equal the update.url setting that BackendServer sends, because the download intent's
     * data is compared with it.
     */
    static final String URL = "https://speedserver.example/pingtestspeed/download.html";

    @Test
    public void startFillsServersAndShowsControls() throws Exception {
        MainActivity activity = launch();
        // The two entries and their names come from the servers setting in the properties file
        // that BackendServer loads.
        assertEquals(2, activity.spinner1.getCount());
        assertEquals("Local", activity.spinner1.getItemAtPosition(0));
        assertEquals("Loopback", activity.spinner1.getItemAtPosition(1));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        assertEquals(View.VISIBLE, activity.spinner1.getVisibility());
        assertEquals(32, activity.uid.length());
        assertEquals(activity.uid, PreferenceManager.getDefaultSharedPreferences(activity).getString("myuid", null));
        // A second launch reads the uid back from default shared preferences under myuid instead
        // of making a new one.
        assertEquals(activity.uid, launch().uid);
    }

    @Test
    public void unreachableBackendOffersToTryAgain() throws Exception {
        // With the server stopped, the first request fails; this must show the retry dialog and
        // leave run false.
        BackendServer.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button retry = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tentar Novamente", retry.getText());
        assertFalse(activity.run);
        BackendServer.start();
        retry.performClick();
        waitFor(() -> activity.run);
        assertEquals(2, activity.spinner1.getCount());
    }

    @Test
    public void undecodableAnswerShowsTheControlsAndStartShowsUnknownHost() throws Exception {
        // With serverHost null and no server list decoded, the start press below is expected to
        // show Unknown host.
        MainActivity.serverHost = null;
        MainActivity activity;
        // the backend answers once this is released, when the app's key no longer fits it
        synchronized (BackendServer.reports) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // BackendServer.average takes the reports lock while it builds the info answer, so the
            // reply waits until this block ends, after timeToken has changed.
            MainActivity.timeToken = "0";
        }
        waitFor(() -> activity.run);
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        activity.checkBox.setChecked(false);
        activity.startButton.performClick();
        waitFor(() -> activity.resultText.getText().toString().equals("Unknown host\n"));
        // The second press stops the test again, so no ping job outlives the test.
        activity.startButton.performClick();
    }

    @Test
    public void requiredUpdateOpensTheDownloadAndCloses() throws Exception {
        // These settings last until the next startBackend reloads the file. Version 5 with
        // update.type 1 makes the dialog required: it has no negative button, and the positive one
        // finishes the activity.
        BackendServer.settings.setProperty("version", "5");
        BackendServer.settings.setProperty("update.type", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = dialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(URL, download.getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(activity.run);
    }

    @Test
    public void optionalUpdateOpensTheDownloadOrIsCancelled() throws Exception {
        BackendServer.settings.setProperty("version", "5");
        // The optional form of the dialog is tried with each button; every pass builds a new
        // activity while the server keeps version 5.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(dialog(), button);
            Intent download = shadowOf(activity).getNextStartedActivity();
            // Only the positive button starts a download; after the negative one,
            // getNextStartedActivity gives null.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? URL : null, download == null ? null : download.getDataString());
            assertTrue(activity.run);
            assertEquals(View.VISIBLE, activity.startButton.getVisibility());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void choicesSetTheServerAndComeBack() throws Exception {
        // A stored report for loopback makes the server list carry an average of 7 ms for that
        // host.
        BackendServer.reports.add(new String[] {"loopback", "7", "someone"});
        MainActivity activity = launch();
        activity.spinner1.setSelection(1);
        activity.spinner2.setSelection(2);
        activity.spinner3.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loopback", MainActivity.serverHost);
        assertEquals("2", activity.pingServerId);
        assertEquals("Média do servidor: 7ms", activity.pingText.getText().toString());
        assertEquals(2, MainActivity.spinnerColor);
        MainActivity.spinnerColor = MainActivity.spinnerSize = 0;

        // A new activity must restore all three spinner positions and the static fields that the
        // first one saved.
        MainActivity next = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, next.spinner1.getSelectedItemPosition());
        assertEquals(2, next.spinner2.getSelectedItemPosition());
        assertEquals(3, next.spinner3.getSelectedItemPosition());
        assertEquals("loopback", MainActivity.serverHost);
        assertEquals(2, MainActivity.spinnerColor);
        assertEquals(3, MainActivity.spinnerSize);
    }
}
