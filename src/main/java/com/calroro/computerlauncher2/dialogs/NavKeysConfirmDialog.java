/*
 * Asks the user to confirm one of three navigation-key modes chosen by which_type (0 hide nav keys
 * and status bar, 1 show nav keys, 2 show status bar). The same type number picks the question
 * text when the dialog opens and, on Yes, the label saved through AppPreferences together with a
 * grid refresh flag. No only closes the dialog. Back presses and outside taps do not close it, so
 * one of the two buttons ends it.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

// Used to show Dialog of Confirmation for Hide/Show Nav keys.
public class NavKeysConfirmDialog {
    private final Activity context;
    /**
     * Set in showDialog from which_type before the builder reads it.
     */
    private String msg;
    private final int which_type;

    public NavKeysConfirmDialog(Activity context, int which_type) {
        this.context = context;
        this.which_type = which_type;
    }

    public void showDialog() { // type = 0 Hide Nav Keys & Status Bar, type = 1 Show Nav Keys, type = 2 Show Status Bar
        switch (which_type) {
            case 1:
                msg = context.getString(R.string.do_you_want_to_enable_nav_keys);
                break;
            case 2:
                msg = context.getString(R.string.do_you_want_to_enable_status_bar);
                break;
            case 0:
                msg = context.getString(R.string.do_you_want_to_disable_nav_keys);
                break;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.confirmation));
        builder.setIcon(R.drawable.warning)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The refresh flag is set before the selection, whatever the type.
                        AppPreferences.setRefreshGrid(context, true);
                        // These labels must match the strings NavKeysOptionsDialog compares
                        // against, or its list opens with nothing checked.
                        switch (which_type) {
                            case 1:
                                AppPreferences.setNavKeysSelection(context, "Show Navigation Keys");
                                break;
                            case 2:
                                AppPreferences.setNavKeysSelection(context, "Show Status Bar");
                                break;
                            case 0:
                                AppPreferences.setNavKeysSelection(context, "Hide Nav Keys & Status Bar");
                                break;

                        }
                        // cancel closes the dialog the same way the No button does.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
