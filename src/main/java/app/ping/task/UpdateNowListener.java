/*
 * Click handler for the required-update dialog. onClick opens the url in a viewer activity through
 * MainActivity.startActivityChecked and then finishes the owner's activity. openDownload is shared
 * with UpdateOptionalListener, which overrides only what happens after the page is opened.
 */
package app.ping.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belraria.pingtestspeed.MainActivity;

public class UpdateNowListener implements DialogInterface.OnClickListener {
    public final MainActivity.ResetDialog owner;
    public final String url;
    public UpdateNowListener(MainActivity.ResetDialog resetDialog, String url) {
        owner = resetDialog;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The update is required: opens the download page and closes the app.
        openDownload(dialog);
        owner.activity.finish();
    }

    /** Dismisses the dialog and opens the download page. */
    public void openDownload(DialogInterface dialog) {
        dialog.dismiss();
        MainActivity.startActivityChecked(owner.activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
