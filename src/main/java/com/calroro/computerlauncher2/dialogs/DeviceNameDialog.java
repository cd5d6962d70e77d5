/*
 * Asks for the user name needed to reach network devices and stores it. It then pushes the saved
 * path list to the shared socket server if one exists and reports success through the callback.
 * The Done handler is replaced after show, so an empty name keeps the dialog open with an error
 * instead of closing it. Cancel may open LauncherPrefs while the show-user-dialog preference is
 * still set. Any dismissal calls setFlags on a MainActivity host.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.HTTP.SocketServer;
import com.calroro.computerlauncher2.activity.HomeFragment;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.launcher.db.NamedPathDao;
import app.launcher.db.PathItem;
import app.callback.DeviceNameCallback;

import java.util.List;

public class DeviceNameDialog {

    private final Activity context;
    private final DeviceNameCallback deviceNameCallback;

    public DeviceNameDialog(Activity context, DeviceNameCallback deviceNameCallback) {
        this.context=context;
        this.deviceNameCallback=deviceNameCallback;
    }

    public void showDialog() {
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog_layout, null);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        EditText et_userName = dialogView.findViewById(R.id.et_userName);
        // Prefilled with the stored name, so reopening the dialog shows the current value.
        et_userName.setText(AppPreferences.getUserName(context));
        // Back and outside touches do not close it; only Done or Cancel do.
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.to_access_network_devices));
        builder.setView(dialogView);
        // This empty listener only makes the builder create the positive button; its click is
        // overridden after show.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Done clears this preference, so cancelling opens LauncherPrefs, with the same
                // callback, only while no name has been accepted here.
                if (AppPreferences.getIsShowUserDialog(context)) {
                    new LauncherPrefs(context, true, deviceNameCallback).showDialog();
                }
                AppUtils.hideSoftKeyboard(context, et_userName);
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // getButton gives the button only once the dialog is shown, which is why the override
        // comes after alertDialog.show().
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so a name made only of spaces passes this check.
                if (!et_userName.getText().toString().isEmpty()) {
                    String userName = et_userName.getText().toString();
                    AppPreferences.setIsShowUserDialog(context, false);
                    AppPreferences.setUserName(context, userName);
                    // Paths are joined and sent only when a server already exists.
                    if (HomeFragment.httpServer != null) {
                        List<PathItem> paths = new NamedPathDao().getAll();
                        String paths_str = "";
                        // Each path gets a trailing comma: paths /a and /b give "/a,/b,", and no
                        // stored paths give an empty string.
                        for (int i = 0; i < paths.size(); i++) {
                            paths_str = paths_str + paths.get(i).path + ",";
                        }
                        if (HomeFragment.httpServer != null)
                            HomeFragment.httpServer.setPaths(paths_str);
                        else
                            HomeFragment.httpServer = new SocketServer(context, paths_str);
                    }

                    // The callback may be null; success is reported only after the name is saved.
                    if (deviceNameCallback != null) {
                        deviceNameCallback.onSuccess();
                    }
                    AppUtils.hideSoftKeyboard(context, et_userName);
                    alertDialog.cancel();
                } else {
                    et_userName.setError("Enter Name");
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs after both Done and Cancel, since each ends by cancelling the dialog.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
    }
}
