/*
 * Shows a bare dialog holding a ListView of the given package items, built by PackageListAdapter
 * together with the selection listener. No title or buttons are set, so the list is the whole
 * content. Whenever the dialog closes, MainActivity.setFlags runs, so the activity passed in must
 * be a MainActivity even though the parameter type is Activity.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.adapters.PackageListAdapter;
import com.calroro.computerlauncher2.model.PackageItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import app.callback.WidgetSelectListener;

// Used to show Dialog of Package Items
public class WidgetSelectDialog {
    private final Context mContext;
    private final WidgetSelectListener widgetSelectListener;
    private final ArrayList<PackageItem> packages;

    public WidgetSelectDialog(Activity context, ArrayList<PackageItem> packages, WidgetSelectListener widgetSelectListener) {
        mContext = context;
        this.packages = packages;
        this.widgetSelectListener = widgetSelectListener;
    }

    public void showDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
        // The dialog is created before its view so the adapter can be handed the dialog instance
        // along with the listener.
        final AlertDialog alertDialogObject = builder.create();

        ListView listView = new ListView(mContext);
        PackageListAdapter packageAdapter = new PackageListAdapter(mContext, packages, widgetSelectListener, alertDialogObject);
        listView.setAdapter(packageAdapter);
        // Setting the view on the created AlertDialog takes effect because it happens before show.
        alertDialogObject.setView(listView);
        alertDialogObject.show();
        alertDialogObject.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mContext).setFlags();
            }
        });
    }
}
