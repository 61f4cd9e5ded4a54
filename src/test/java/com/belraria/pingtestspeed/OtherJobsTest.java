/*
 * Covers MainActivity's other buttons and jobs: cleaning background apps, the exit confirmation,
 * the privacy policy page, retry timing after failed interstitial loads, and NoEndIconDelegate.
 * install() registers a package with Robolectric's package manager so that the clean button has
 * apps to act on.
 */
package com.belraria.pingtestspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import c.b.a.b.z.NoEndIconDelegate;

public class OtherJobsTest extends AppTest {
    static void install(MainActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void cleanKillsUserAppsButThisOneAndTheGames() throws Exception {
        MainActivity activity = launch();
        install(activity, "some.user.app");
        // The two game packages are the ones the test name says must be spared.
        install(activity, "com.dts.freefireth");
        install(activity, "com.dts.freefiremax");
        activity.cleanButton.performClick();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric keeps only the last package passed to killBackgroundProcesses, so this
        // checks that the user app was killed and came last.
        assertEquals("some.user.app", shadowOf(am).getBackgroundPackage());
        assertEquals("Fechando apps em segundo plano…", activity.cleanStatusText.getText().toString());
        // Until two seconds of looper time pass, the status stays on the closing message and the
        // button refuses clicks.
        assertFalse(activity.cleanButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Limpeza concluída", activity.cleanStatusText.getText().toString());
        assertTrue(activity.cleanButton.isClickable());
    }

    @Test
    public void exitAsksThenStopsTheOverlayAndFinishes() throws Exception {
        MainActivity activity = launch();
        activity.exitButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The menu item action_settings2 must raise the same exit question as the exit button.
        shadowOf(activity).clickMenuItem(R.id.action_settings2);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja sair do app?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(floatingping.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsText() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        politicaprivacidade page = Robolectric.buildActivity(politicaprivacidade.class, intent).setup().get();
        // The page has no layout resource, so its views are reached through android.R.id.content:
        // a ScrollView holding one TextView.
        ScrollView scroll = (ScrollView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.politicatexto), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void adLoadFailuresRetryWithBackOff() throws Exception {
        MainActivity activity = launch();
        // In this build MaxInterstitialAd.loadAd fails at once, so one failure is already counted
        // when launch returns.
        assertNotNull(activity.interstitialAd);
        assertEquals(1, activity.failedAdLoads);
        // The first retry comes 2 s after the first failure and the next 4 s after that: the count
        // is still 2 at 5.9 s and becomes 3 at 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, activity.failedAdLoads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(2, activity.failedAdLoads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, activity.failedAdLoads);
    }

    @Test
    public void endIconIsCleared() {
        // TextInputLayout needs a MaterialComponents theme, so the activity context is wrapped
        // with one.
        Context context = new ContextThemeWrapper(Robolectric.setupActivity(politicaprivacidade.class),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        TextInputLayout layout = new TextInputLayout(context);
        // END_ICON_CUSTOM with a drawable, a listener and a description gives the delegate
        // something to clear.
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setEndIconDrawable(android.R.drawable.ic_delete);
        layout.setEndIconOnClickListener(v -> { });
        layout.setEndIconContentDescription("limpar");
        new NoEndIconDelegate(layout).initialize();
        assertNull(layout.getEndIconDrawable());
        assertNull(layout.getEndIconContentDescription());
        // The listener is checked on the end icon view itself, which is found by its Material
        // component id.
        assertFalse(layout.findViewById(com.google.android.material.R.id.text_input_end_icon).hasOnClickListeners());
    }
}
