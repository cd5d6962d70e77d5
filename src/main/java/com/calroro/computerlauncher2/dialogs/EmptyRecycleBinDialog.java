/*
 * Shows a confirmation that neither back press nor an outside tap can close, so only its two
 * buttons end it. Yes clears the recycle-bin folder's contents recursively through delete, then
 * updates the icons and redraws. Every way out goes through dialog.cancel, which fires the dismiss
 * listener, so MainActivity.setFlags runs after either choice.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

import desktop.CustomViews.DesktopView;
import folders.ViewItem;

/**
 * Asks before deleting everything in the recycle bin; Yes deletes it, gives every Recycle Bin icon
 * the empty picture and redraws the desktop pages (the page view argument is not needed for that).
 */
public class EmptyRecycleBinDialog {

    /**
     * Must be a MainActivity for the Yes button, which casts it without checking.
     */
    private final Activity context;

    public EmptyRecycleBinDialog(Activity context, DesktopView desktopView) {
        this.context = context;
    }

    public void showDialog() {
        // The ContextThemeWrapper applies the AlertDialogCustom style to the dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.dlg_empty_bin_title)
                .setIcon(R.drawable.recycle_bin)
                .setMessage(R.string.dlg_empty_bin_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // listFiles gives null when the bin folder is missing or not a directory;
                        // nothing is deleted then, but the icon update and redraw below still run.
                        File[] files = AppUtils.getHiddenRecycleBin().listFiles();
                        if (files != null) {
                            for (File file : files) {
                                delete(file);
                            }
                        }
                        // The same names DesktopShortcutsDialog gives an empty bin: own and themed.
                        ViewItem.updateRecycleBinIcon(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin", "rec_empty");
                        // Every page is redrawn: a Recycle Bin icon may sit on any of them.
                        ((MainActivity) context).refreshDesktop();
                        // Cancelling dismisses the dialog, which triggers the dismiss listener set
                        // below.
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // Runs once for either button, because both close the dialog with cancel.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
        alert.show();
    }

    /**
     * Deletes depth-first: a directory's children go before the directory itself, because
     * File.delete fails on a non-empty directory. For a plain file, listFiles returns null and the
     * file is deleted at once.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored, so a file that cannot be deleted stays in the bin without any
        // message.
        file.delete();
    }
}
