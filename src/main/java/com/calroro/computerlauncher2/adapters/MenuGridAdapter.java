/*
 * Backs a grid view with MenuEntry items: each cell shows the entry's icon resource above its
 * label. Cells are reused through convertView, and both fields are set on every call, so a
 * recycled cell never keeps the previous entry's content. Position serves as the item id.
 */
package com.calroro.computerlauncher2.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;

import fenrovel.MenuEntry;

import java.util.ArrayList;

/**
 * Grid of the desktop long-press menu: each cell shows an entry's icon above its label.
 */
public class MenuGridAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<MenuEntry> entries;

    public MenuGridAdapter(Activity context, ArrayList<MenuEntry> entries) {
        this.context = context;
        // The list is held by reference, so changes made by the owner show after
        // notifyDataSetChanged.
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public MenuEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // Inflation happens only when no recycled cell is offered.
            cell = LayoutInflater.from(context).inflate(R.layout.menu_grid_item, parent, false);
        }
        ((ImageView) cell.findViewById(R.id.menu_grid_icon)).setImageResource(entries.get(position).icon);
        ((TextView) cell.findViewById(R.id.menu_grid_label)).setText(entries.get(position).label);
        return cell;
    }
}
