/*
 * A long press on the floating overlay opens a confirmation dialog over other apps. The positive
 * button stops the floatingping service, and the negative button only dismisses the dialog.
 */
package app.ping.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.belraria.pingtestspeed.floatingping;

public class ExitLongClickListener implements View.OnLongClickListener {
    public final floatingping service;
    public ExitLongClickListener(floatingping service){
        this.service = service;
    }

    @Override
    public boolean onLongClick(View v) {
        // API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows, and older
        // releases use TYPE_SYSTEM_ALERT.
        int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The dialog is built from the service context, which has no activity window, so its
        // window type is set to the overlay type before show.
        AlertDialog alert = new AlertDialog.Builder(service).create();
        alert.setTitle("AVISO");
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setMessage("Deseja fechar o app?");
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> {
            dialog.dismiss();
        });
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Any failure from stopService is ignored so that stopSelf below still runs.
                try {
                    Intent intent = new Intent(service, floatingping.class);
                    service.stopService(intent);
                } catch (java.lang.Exception es) {
                }
                service.stopSelf();
            }
        });

        alert.getWindow().setType(overlayType);
        alert.show();
        // Returning false reports the long click as not consumed.
        return false;
    }
}
