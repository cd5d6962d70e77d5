/*
 * Builds a flat row list for a widget-picking dialog out of package entries, and under the one
 * open package its AppWidgetProviderInfo entries. Tapping a package with exactly one widget picks
 * it; any other package toggles open or closed, which rebuilds the rows. Picking stores the choice
 * in PackageItem.lastPicked, closes the dialog, and sends the widget's minimum width and height to
 * the listener.
 */
package com.calroro.computerlauncher2.adapters;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.model.PackageItem;

import java.util.ArrayList;

import app.callback.WidgetSelectListener;

/**
 * Widget list: one row per package. A package with one widget is picked by a tap; a package with
 * several opens (or closes) the rows of its widgets below it, and a tap on one of those picks it.
 */
public class PackageListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PackageItem> packages;
    private final WidgetSelectListener listener;
    private final AlertDialog dialog;
    // Package rows (PackageItem) and, under the open package, its widget rows (AppWidgetProviderInfo)
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * At most one package is open at a time; null means all are closed.
     */
    private PackageItem expanded;

    public PackageListAdapter(Context context, ArrayList<PackageItem> packages, WidgetSelectListener listener, AlertDialog dialog) {
        this.context = context;
        this.packages = packages;
        this.listener = listener;
        this.dialog = dialog;
        // Rows must exist before the list first asks for getCount.
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (PackageItem item : packages) {
            rows.add(item);
            if (item == expanded) {
                // The open package's widgets follow it directly, so with A, B (widgets b1, b2) and
                // C the rows are A, B, b1, b2, C.
                rows.addAll(item.providers);
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_package_list, parent, false);
        }
        ImageView icon = view.findViewById(R.id.iv_package_icon);
        TextView name = view.findViewById(R.id.tv_package_name);
        final Object row = rows.get(position);
        int indent = 0;
        if (row instanceof PackageItem) {
            icon.setImageDrawable(((PackageItem) row).icon);
            name.setText(((PackageItem) row).label);
        } else {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) row;
            icon.setImageDrawable(info.loadIcon(context, context.getResources().getDisplayMetrics().densityDpi));
            name.setText(info.loadLabel(context.getPackageManager()));
            // Widget rows are indented by 40 dp, for example 120 px at a density of 3.0.
            indent = (int) (40 * context.getResources().getDisplayMetrics().density);
        }
        // Left padding is rebuilt from the right padding rather than from the current left, so a
        // recycled row's earlier indent does not add up.
        view.setPadding(view.getPaddingRight() + indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (row instanceof PackageItem) {
                    PackageItem item = (PackageItem) row;
                    // A package with a single widget is chosen at once, without opening.
                    if (item.providers.size() == 1) {
                        pick(item.providers.get(0));
                    } else {
                        // Tapping the open package closes it; tapping another one moves the
                        // opening there.
                        expanded = (expanded == item) ? null : item;
                        buildRows();
                        notifyDataSetChanged();
                    }
                } else {
                    pick((AppWidgetProviderInfo) row);
                }
            }
        });
        return view;
    }

    private void pick(AppWidgetProviderInfo info) {
        // The choice is stored in a static field before the dialog closes and before the listener
        // runs.
        PackageItem.lastPicked = info;
        dialog.dismiss();
        // Only the minimum size reaches the listener; the full info is read from
        // PackageItem.lastPicked.
        listener.onWidgetSelect(info.minWidth, info.minHeight);
    }
}
