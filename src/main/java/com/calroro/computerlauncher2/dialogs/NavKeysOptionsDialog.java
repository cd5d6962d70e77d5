/*
 * Lists the three navigation-key modes with the saved one checked, and hands the tapped index to
 * NavKeysConfirmDialog, which saves the mode only if the user confirms.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

// Used to show dialog of Nav Keys Options like Hide/Show/Status Bar
public class NavKeysOptionsDialog {
    private final Activity context;

    public NavKeysOptionsDialog(Activity context) {
        this.context = context;
    }

    public void showDialog() {
        // The array order is the type number NavKeysConfirmDialog expects. Tapping index 2, "Show
        // Status Bar", becomes type 2, which saves that same label, so index 2 is checked next
        // time.
        final CharSequence[] options = {"Hide Nav Keys & Status Bar", "Show Navigation Keys", "Show Status Bar"};
        int selectedIndex = -1;
        String savedSelection = AppPreferences.getNavKeysSelection(context);
        // set selected index
        switch (savedSelection) {
            case "Hide Nav Keys & Status Bar":
                selectedIndex = 0;
                break;
            case "Show Navigation Keys":
                selectedIndex = 1;
                break;
            case "Show Status Bar":
                selectedIndex = 2;
                break;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Select an Option");

        builder.setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                new NavKeysConfirmDialog(context, item).showDialog();
                // The options list is closed after the confirm dialog opens, and the confirm
                // dialog then stands on its own.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
