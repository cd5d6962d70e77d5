/*
 * Shows settings search results as plain text rows, reusing the quick access row layout but
 * setting no icon and keeping no selection. A tap forwards the row's current adapter position to
 * the hosting LauncherSettingsActivity, which receives only an index into this list.
 */
package com.calroro.computerlauncher2.adapters.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.LauncherSettingsActivity;
import com.calroro.computerlauncher2.model.SettingsSearchItem;

import java.util.ArrayList;

public class SettingsSearchAdapter extends RecyclerView.Adapter<SettingsSearchAdapter.SettingsSearchViewHolder> {
    /**
     * Must be a LauncherSettingsActivity, because each click casts it to that type; any other
     * Activity makes the click throw ClassCastException.
     */
    private final Activity mcontext;
    private final ArrayList<SettingsSearchItem> settingsSearchList;

    public SettingsSearchAdapter(Activity context, ArrayList<SettingsSearchItem> settingsSearchList) {
        this.mcontext = context;
        // Keeps the caller's list itself, so later edits to it appear only after the adapter is
        // notified.
        this.settingsSearchList = settingsSearchList;
    }

    public static class SettingsSearchViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item;

        SettingsSearchViewHolder(View view) {
            super(view);
            tv_item = view.findViewById(R.id.tv_item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsSearchViewHolder holder, int i) {
        holder.tv_item.setText(settingsSearchList.get(i).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LauncherSettingsActivity) mcontext).onItemClick(holder.getAbsoluteAdapterPosition());
            }
        });
    }


    @NonNull
    @Override
    public SettingsSearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemview = mcontext.getLayoutInflater().inflate(R.layout.quick_access_list_items, viewGroup, false);
        return new SettingsSearchViewHolder(itemview);
    }

    @Override
    public int getItemCount() {
        return settingsSearchList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

}
