/*
 * Finds the launcher activity through the package manager and builds it with the launcher intent.
 * After the server list arrives, it prints the title and then walks the content view depth first,
 * printing each visible Spinner and TextView.
 */
package com.belraria.pingtestspeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would, in Robolectric, with the backend stand-in answering, and prints
 * the main screen. Run by the README's start command; its name keeps it out of the test run.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(type, launcher).setup().get();
        waitFor(() -> activity.run);
        System.out.println("\n" + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    static void print(View view) {
        // A view that is hidden or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Spinner is tested first because it is also a ViewGroup; its items come from the adapter
        // instead of from walking child views.
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                // The selected item is printed in brackets: with Local chosen from Local and
                // Loopback, the line ends " [Local] Loopback".
                items.append(i == spinner.getSelectedItemPosition() ? " [" + spinner.getItemAtPosition(i) + "]" : " " + spinner.getItemAtPosition(i));
            }
            // getResourceEntryName throws Resources.NotFoundException for a view with no id, so
            // every printed view needs an android:id.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ":" + items);
        } else if (view instanceof TextView) {
            // Buttons are TextViews, so their labels are printed here too.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
