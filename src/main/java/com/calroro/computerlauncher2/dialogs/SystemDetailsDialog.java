/*
 * Fills a device summary layout from system properties, Build, ActivityManager and AppUtils
 * helpers, then shows it in a non-cancelable dialog with one OK button. The summary covers CPU
 * architecture, Android release, maker and model, pixel resolution, RAM, screen diagonal and
 * battery capacity. The shared two-decimal formatter rounds the RAM and screen figures. Closing
 * the dialog calls setFlags on MainActivity, so the context passed in must be that activity.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.NumberFormat;

// Used to show dialog of The PC Properties
public class SystemDetailsDialog {

    private final Context context;
    /**
     * Set to exactly two fraction digits in the constructor, so 3.5 prints as 3.50 and 5.678 as
     * 5.68. Grouping and decimal signs follow the default locale.
     */
    private final NumberFormat formatter;

    public SystemDetailsDialog(Context context) {
        this.context = context;
        formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    // GET RAM SIZE
    private void memoryInfo(TextView tv_ram) {
        // getMemoryInfo fills this object in place.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, the RAM row keeps whatever text the layout gives it.
        if (activityManager != null) {
            // totalMem is in bytes and is divided by 1073741824 (1024 cubed), so 4294967296 bytes
            // shows as 4.00 GB.
            activityManager.getMemoryInfo(mi);
            // total memory
            tv_ram.setText("Installed Memory (RAM): " + (formatter.format(mi.totalMem / 1073741824f) + " GB"));
        }
    }

    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("System Details");

        View view = LayoutInflater.from(context).inflate(R.layout.this_pc_properties_layout, null);

        // get and show CPU Architecture
        TextView tv_processor = view.findViewById(R.id.tv_processor);
        // os.arch is the runtime's architecture property, for example aarch64.
        String str = "CPU Architecture: " + System.getProperty("os.arch");
        tv_processor.setText(str);

        // Get the Android Version
        TextView tv_android = view.findViewById(R.id.tv_android);
        str = "Android: " + Build.VERSION.RELEASE;
        tv_android.setText(str);

        // Get the Model
        TextView tv_model = view.findViewById(R.id.tv_model);
        str = "Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        tv_model.setText(str);

        // GET SCREEN RESOLUTION
        TextView tv_resolution = view.findViewById(R.id.tv_resolution);
        // The width is shown first (false), then the height (true), as passed to getHeightOrWidth.
        str = "Screen Resolution: " + AppUtils.getHeightOrWidth(context, false) + " x " + AppUtils.getHeightOrWidth(context, true);
        tv_resolution.setText(str);

        // GET RAM SIZE
        TextView tv_ram = view.findViewById(R.id.tv_ram);
        memoryInfo(tv_ram);

        // GET SCREEN SIZE
        if (AppUtils.screenSize(context) > 0) {
            TextView tv_screen = view.findViewById(R.id.tv_screen);
            str = "Screen Size: " + formatter.format(AppUtils.screenSize(context)) + " Inch";
            tv_screen.setText(str);
        } else {
            // A screenSize of zero or less hides the row with GONE, so it leaves no gap in the
            // layout.
            view.findViewById(R.id.tv_screen).setVisibility(View.GONE);
        }
        // GET BATTERY CAPACITY
        TextView tv_battery = view.findViewById(R.id.tv_battery);
        // The cast drops the fraction, so a capacity of 4000.9 shows as 4000 mAh.
        str = "Battery: " + (int) AppUtils.batteryCapacity(context) + " mAh";
        tv_battery.setText(str);

        builder.setView(view);
        // Not cancelable, so only OK closes the dialog, and that close runs the dismiss listener
        // set below.
        builder.setCancelable(false)
                .setIcon(R.drawable.this_pc)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
        // The listener is attached after show and still runs, because the dialog is only dismissed
        // later by OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
