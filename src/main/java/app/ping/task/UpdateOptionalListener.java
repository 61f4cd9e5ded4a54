/*
 * Click handler for the optional-update dialog. It opens the same download page as its parent but,
 * instead of finishing the activity, calls MainActivity.restoreSettings so the app keeps running.
 */
package app.ping.task;

import android.content.DialogInterface;

import com.belraria.pingtestspeed.MainActivity;

public class UpdateOptionalListener extends UpdateNowListener {
    public UpdateOptionalListener(MainActivity.ResetDialog resetDialog, String url) {
        super(resetDialog, url);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The update is optional: opens the download page and shows the main screen.
        openDownload(dialog);
        MainActivity.restoreSettings(owner.activity);
    }
}
