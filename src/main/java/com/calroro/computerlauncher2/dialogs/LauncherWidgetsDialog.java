/*
 * Resolves the widget names and lists them in a dialog. A tap on a row passes the matching id and
 * name to addWidget, which saves a ViewItem row and asks the DesktopView to redraw its widgets.
 * Closing the dialog, whether by picking a row or by Cancel, ends in MainActivity.setFlags.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import folders.ViewItem;

/**
 * Lists the launcher's own widgets; a pick stores it as a "Widgets" row of the current page and
 * shows it there. Each of them exists once (ViewItem.removeWidget removes by widget id, and
 * MainActivity keeps one view of each), so one that is already placed is refused with a message.
 */
public class LauncherWidgetsDialog {

    /**
     * Parallel to WIDGET_NAMES: index i of one array belongs with index i of the other. Both
     * arrays must keep the same length and order.
     */
    private static final int[] WIDGET_IDS = {10001, 10002, 10003, 10005, 10007};
    private static final int[] WIDGET_NAMES = {R.string.dlg_widget_date_time, R.string.dlg_widget_battery,
            R.string.dlg_widget_storage, R.string.dlg_widget_ram, R.string.dlg_widget_music};

    private final Activity context;

    public LauncherWidgetsDialog(Activity context) {
        this.context = context;
    }

    public void showDialog() {
        // The names are resolved once and captured by the click listener, so the row the user taps
        // and the stored label match.
        final String[] names = new String[WIDGET_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = context.getString(WIDGET_NAMES[i]);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.dlg_launcher_widgets_title);
        // Tapping a row also closes the list dialog, which then triggers the dismiss listener.
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index, for example 1 gives WIDGET_IDS[1] and names[1].
                addWidget(WIDGET_IDS[which], names[which]);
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
                ((MainActivity) context).setFlags();
            }
        });
        alertDialog.show();
    }

    /**
     * The launcher's own widgets are stored with isSystemWidget false; widgets of other apps
     * (MainActivity.selectWidget, the "System widget" entry) with true. A new widget is placed
     * where the desktop was long-pressed to open the menu.
     */
    private void addWidget(int widgetId, String name) {
        // Checks before anything is built, so a refused pick leaves the database unchanged.
        if (ViewItem.getWidget("Widgets", false, widgetId, "ASC") != null) {
            Toast.makeText(context, R.string.dlg_widget_present, Toast.LENGTH_LONG).show();
            return;
        }
        MainActivity mainActivity = (MainActivity) context;
        ViewItem row = new ViewItem();
        row.parentFolder = "Widgets";
        row.type = "AppWidget";
        row.label = name;
        row.widgetId = widgetId;
        row.isSystemWidget = false;
        // The widget goes on the desktop page the pager is showing now.
        row.pageNo = mainActivity.view_pager_desktop.getCurrentItem();
        // The position is set before save, so the stored row already has it.
        mainActivity.desktopView.placeAtLastTouchDown(row);
        row.save();
        // Called after save, so the redraw can read the new row.
        mainActivity.desktopView.refreshWidgets();
    }
}
