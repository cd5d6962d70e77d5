/*
 * Which button action runs depends only on which constructor was used: the fragment form opens the
 * themes screen, and the listener form calls onOk. The action key only picks the title and message
 * text. Neither button nor outside touch closes it except Yes and No, and any close reapplies
 * MainActivity's flags when the context is one.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.fragment.AppThemeFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.callback.OkListener;

/**
 * Yes/No confirmation before an action, worded by the action key: "delete_page_confirmation"
 * (Yes runs the listener) or "open_control_center_confirmation" (Yes opens the themes screen of
 * the fragment, where the control center can be had). The int argument of both forms is 0 at
 * every caller and changes nothing.
 */
public class ConfirmBackupRestoreDialog {

    private final Activity context;
    private final String action;
    private OkListener listener;
    private AppThemeFragment fragment;

    public ConfirmBackupRestoreDialog(Activity context, String action, int position, OkListener listener) {
        this.context = context;
        this.action = action;
        this.listener = listener;
    }

    public ConfirmBackupRestoreDialog(Activity context, String action, AppThemeFragment fragment, int position) {
        this.context = context;
        this.action = action;
        this.fragment = fragment;
    }

    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        // Any key other than "open_control_center_confirmation" gets the remove-page text.
        if (action.equals("open_control_center_confirmation")) {
            builder.setTitle(R.string.dlg_control_center_title);
            builder.setMessage(R.string.dlg_control_center_message);
        } else {
            builder.setTitle(R.string.dlg_remove_page_title);
            builder.setMessage(R.string.dlg_remove_page_message);
        }
        builder.setIcon(R.drawable.warning)
                .setCancelable(false)
                .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // A non-null fragment wins; with the listener form the fragment stays null
                        // and the listener is called.
                        if (fragment != null) {
                            fragment.openThemeActivity();
                        } else {
                            listener.onOk();
                        }
                    }
                })
                .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Other activities can host the dialog too, so the cast is guarded.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
        alert.show();
    }
}
