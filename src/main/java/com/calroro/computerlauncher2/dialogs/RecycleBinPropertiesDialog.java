package com.calroro.computerlauncher2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.text.NumberFormat;

// Used to show dialog of Recycle Bin Properties
public class RecycleBinPropertiesDialog {

    private final Context context;
    private final NumberFormat formatter;

    public RecycleBinPropertiesDialog(Context context) {
        this.context = context;
        // Formatting always shows exactly two decimals, so sizes read like "1.50" rather than
        // "1.5".
        formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    // Shows the properties of the hidden Recycle Bin dir.
    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Recycle Bin Properties");
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_bin_properties_layout, null);
        final File appDir = AppUtils.getHiddenRecycleBin();
        // check is dir exists or not if not exists then
        // dir will not created automatically
        if (appDir.exists()) {
            // AppUtils.dirInfo counts into these shared static fields, so they are reset
            // first; otherwise counts from an earlier dialog would add up.
            AppUtils.folders = 0;
            AppUtils.files = 0;
            String totalItems = AppUtils.dirInfo(appDir);
            // show total number of items
            TextView tv_total_items = view.findViewById(R.id.tv_total_items);
            String str = "Contains: " + totalItems;
            tv_total_items.setText(str);
            // show total size of dir in mb.
            TextView tv_total_size = view.findViewById(R.id.tv_total_size);
            // Bytes to MB with 1048576 = 1024 * 1024, so 3145728 bytes shows as "3.00 MB". The
            // float division keeps the fraction.
            str = "Total Size: " + formatter.format(AppUtils.dirSize(appDir) / 1048576f) + " MB";
            tv_total_size.setText(str);
            // show last modified time of dir
            TextView tv_last_modified = view.findViewById(R.id.tv_last_modified);
            // Uses the user's locale date format from the context, not a fixed pattern.
            str = "Last Modified: " + DateFormat.getDateFormat(context).format(appDir.lastModified());
            tv_last_modified.setText(str);
        }
        builder.setView(view);
        builder.setCancelable(false)
                .setIcon(R.drawable.recycle_bin)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final Dialog dialog = builder.create();
        dialog.show();

        // The listener is set after show(), but it still fires on any later dismiss, including the
        // OK button. The context must be a MainActivity or the cast fails.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
