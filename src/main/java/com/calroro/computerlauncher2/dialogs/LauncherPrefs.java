/*
 * Builds a dialog that cannot be cancelled, with up to three buttons: enter name, don't ask and
 * cancel. Only the fromUserDialog flag decides whether the enter-name button exists. Each button
 * closes the dialog with cancel, so the dismiss listener's MainActivity.setFlags runs after every
 * choice.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.callback.DeviceNameCallback;

/**
 * The launcher's preference about the network name prompt, shown when that prompt is cancelled:
 * enter the name after all (the prompt opens again, with the same callback), or stop being asked.
 * Cancel leaves the preference as it is, so the prompt comes back next time.
 */
public class LauncherPrefs {

    private final Activity context;
    /**
     * True only when this dialog was opened from the name prompt; it decides whether the positive
     * button is added.
     */
    private final boolean fromUserDialog;
    /**
     * Only handed on to the new DeviceNameDialog; it is never called here.
     */
    private final DeviceNameCallback deviceNameCallback;

    public LauncherPrefs(Activity context, boolean fromUserDialog, DeviceNameCallback deviceNameCallback) {
        this.context = context;
        this.fromUserDialog = fromUserDialog;
        this.deviceNameCallback = deviceNameCallback;
    }

    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.dlg_launcher_prefs_title);
        builder.setMessage(R.string.dlg_launcher_prefs_message);
        // Back press and outside taps are ignored, so the user has to pick one of the buttons.
        builder.setCancelable(false);
        // Entering the name again only makes sense when this came from the name prompt.
        if (fromUserDialog) {
            builder.setPositiveButton(R.string.dlg_enter_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This dialog is closed before the prompt opens, so its dismiss listener has
                    // already run when the new dialog shows.
                    dialog.cancel();
                    new DeviceNameDialog(context, deviceNameCallback).showDialog();
                }
            });
        }
        builder.setNeutralButton(R.string.dlg_dont_ask, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the only button that stores anything; the value is written before the
                // dialog closes.
                AppPreferences.setIsShowUserDialog(context, false);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
        alertDialog.show();
    }
}
