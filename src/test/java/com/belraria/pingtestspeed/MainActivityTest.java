package com.belraria.pingtestspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void startFillsServersAndShowsControls() throws Exception {
        MainActivity activity = launch();
        assertEquals(2, activity.spinner1.getCount());
        assertEquals("Local", activity.spinner1.getItemAtPosition(0));
        assertEquals("Loopback", activity.spinner1.getItemAtPosition(1));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        assertEquals(View.VISIBLE, activity.spinner1.getVisibility());
        assertEquals(32, activity.uid.length());
        assertEquals(activity.uid, PreferenceManager.getDefaultSharedPreferences(activity).getString("myuid", null));
    }
}
