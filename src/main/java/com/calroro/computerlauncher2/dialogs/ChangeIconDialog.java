/*
 * Builds a four-column grid over the activity's list of theme icons; each cell looks up its
 * drawable by resource name in the theme's package. A tap writes the choice to the database row
 * and to the in-memory item, closes the dialog and redraws the desktop grid. Closing the dialog by
 * any route reapplies MainActivity's flags.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.activeandroid.query.Select;
import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import app.launcher.db.ThemeAppIcons;
import fenrovel.LauncherItem;
import folders.ViewItem;
import helpers.AppDataStore;

/**
 * Shows the icons of the applied theme (MainActivity.themeAppIcons); the picked one becomes the
 * icon of the desktop item.
 */
public class ChangeIconDialog {

    private final Activity context;
    private final LauncherItem item;

    public ChangeIconDialog(Activity context, LauncherItem item) {
        this.context = context;
        this.item = item;
    }

    public void showDialog() {
        // The same list backs the adapter and the click handler, so a tapped position maps
        // straight to its icon.
        final List<ThemeAppIcons> icons = ((MainActivity) context).themeAppIcons;
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setAdapter(new IconAdapter(icons));

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.dlg_change_icon_title);
        builder.setView(gridView);
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is stored before the dismiss and the refresh, so the redraw sees the
                // new icon.
                setIcon(icons.get(position));
                alertDialog.dismiss();
                ((MainActivity) context).desktopView.refreshAppGrid();
            }
        });
        // Runs on every close, whether by Cancel or by picking an icon.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
        alertDialog.show();
    }

    /**
     * A themed icon is drawn as the theme gives it, so the mask is switched off (as
     * ViewItem.setMaskForIcons leaves themed rows unmasked).
     */
    private void setIcon(ThemeAppIcons icon) {
        // The row is looked up by the item's mID; when there is no row, only the in-memory item
        // changes and nothing is saved.
        ViewItem row = new Select().from(ViewItem.class).where("id = ?", item.mID).executeSingle();
        if (row != null) {
            row.useTheme = true;
            row.useMask = false;
            row.themePackage = icon.themePkg;
            row.themeResIdName = icon.themResIdName;
            row.save();
        }
        // The shown item gets the same values as the row, so it matches the database without a
        // reload.
        item.useTheme = true;
        item.useMask = false;
        item.themePackage = icon.themePkg;
        item.themeResIdName = icon.themResIdName;
    }

    private class IconAdapter extends BaseAdapter {
        private final List<ThemeAppIcons> icons;

        IconAdapter(List<ThemeAppIcons> icons) {
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused and only inflated when none is given.
            View view = convertView;
            if (view == null) {
                view = context.getLayoutInflater().inflate(R.layout.item_icon_grid, parent, false);
            }
            ThemeAppIcons icon = icons.get(position);
            ImageView iv = view.findViewById(R.id.iv_grid_icon);
            // Cleared first so a recycled cell doesn't keep the previous icon when the lookup
            // below finds nothing.
            iv.setImageDrawable(null);
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(icon.themePkg);
                // getIdentifier returns 0 for an unknown name, so that icon cell stays blank.
                int resId = res.getIdentifier(icon.themResIdName, "drawable", icon.themePkg);
                if (resId > 0) {
                    iv.setImageDrawable(AppDataStore.getDrawableFromPackage(context, icon.themePkg, resId));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ((TextView) view.findViewById(R.id.tv_grid_label)).setText(icon.label);
            return view;
        }
    }
}
