/*
 * Shows a single-choice list of the date formats from the date_formats array resource, with the
 * saved format checked. A tap saves the chosen string through AppPreferences, marks the settings
 * activity's date format as changed, and closes the list.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.LauncherSettingsActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DateFormatDialog {
    private final Activity context;

    public DateFormatDialog(Activity context) {
        this.context = context;
    }

    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Select Date Format");
        String[] date_formats = context.getResources().getStringArray(R.array.date_formats);
        // Stays -1 when the saved format matches no entry, which leaves no item checked.
        int selectedIndex = -1;
        String savedFormat = AppPreferences.getDateFormat(context);
        for (int i = 0; i < date_formats.length; i++) {
            if (savedFormat.equals(date_formats[i])) {
                selectedIndex = i;
                break;
            }
        }

        builder.setSingleChoiceItems(date_formats, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The context is cast to LauncherSettingsActivity on the next line, so this dialog
                // must be shown from that activity or the tap throws ClassCastException.
                AppPreferences.setDateFormat(context, date_formats[which]);
                ((LauncherSettingsActivity) context).isDateFormatChanged = true;
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        // A finishing activity gets no dialog, though the dialog has already been built.
        if (!context.isFinishing()) {
            dialog.show();
        }
    }
}
