/*
 * Handles the confirm button of MainActivity's ResetDialog: it dismisses the dialog first, then
 * calls restoreSettings with the activity that the dialog holds.
 */
package app.ping.task;

import android.content.DialogInterface;

import com.belraria.pingtestspeed.MainActivity;

public class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity.ResetDialog owner;
    public ExitConfirmListener(MainActivity.ResetDialog resetDialog) {
        owner = resetDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.restoreSettings(owner.activity);
    }
}
