/*
 * Confirmation dialog shown before changing the desktop grid size or refreshing the desktop, as
 * chosen by isRefreshGridSize. Yes stores the grid position and a refresh-grid flag in
 * preferences. Only in refresh mode does it also ask the MainActivity host to resize the grid at
 * once, so the host must be a MainActivity then. No closes without changing anything.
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

public class GridRefreshDialog {

    private final Activity context;
    /**
     * The grid choice saved on Yes, stored exactly as passed in either mode.
     */
    private final int pos;
    private final boolean isRefreshGridSize;

    public GridRefreshDialog(Activity context, int pos, boolean isRefreshGridSize) {
        this.context=context;
        this.pos=pos;
        this.isRefreshGridSize=isRefreshGridSize;
    }

    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        String title, message;
        if (isRefreshGridSize) {
            title = "Confirm Grid Size";
            message = "Do you want to change grid size? It will re-arrange desktop icons.";
        } else {
            title = "Confirm Refresh Desktop";
            message = "Do you want to refresh desktop? It will re-arrange desktop icons.";
        }
        builder.setTitle(title);
        builder.setIcon(R.drawable.warning).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both preferences are written in either mode; in size mode nothing in
                        // this dialog acts on them afterwards.
                        AppPreferences.setGridPos(context, pos);
                        AppPreferences.setRefreshGrid(context, true);
                        // Refresh mode applies the change at once on the MainActivity host, while
                        // size mode only leaves the stored values.
                        if (!isRefreshGridSize)
                            ((MainActivity) context).refreshGridViewSize(100);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // The cancelable(false) setting means back and outside touches are ignored, so only Yes or
        // No close this dialog.
        AlertDialog alert = builder.create();
        alert.show();
    }
}
