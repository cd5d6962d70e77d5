/*
 * Lists quick-access entries as rows of icon and text and highlights one row by its index. A tap
 * hands the row's position to the hosting LauncherSettingsActivity, then rebinds the old and
 * current selected rows so that the highlight follows selectedPos.
 */
package com.calroro.computerlauncher2.adapters.settings;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.LauncherSettingsActivity;
import com.calroro.computerlauncher2.model.QuickAccessItem;

import java.util.ArrayList;

public class QuickAccessAdapter extends RecyclerView.Adapter<QuickAccessAdapter.QuickAccessViewHolder> {
    /**
     * Must be a LauncherSettingsActivity, because clicks cast it to that type to report the tapped
     * row; it also supplies the inflater for new rows.
     */
    private final Activity mcontext;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until the
     * value changes; with an empty list no row is bound and nothing shows.
     */
    int selectedPos = 0;
    private final ArrayList<QuickAccessItem> quickAccessList;

    public QuickAccessAdapter(Activity context, ArrayList<QuickAccessItem> quickAccessList) {
        this.mcontext = context;
        this.quickAccessList = quickAccessList;
    }

    public static class QuickAccessViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item;

        QuickAccessViewHolder(View view) {
            super(view);
            tv_item = view.findViewById(R.id.tv_item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuickAccessViewHolder holder, int i) {
        holder.itemView.setBackgroundColor(selectedPos == i ? ContextCompat.getColor(mcontext, R.color.list_selector_color) : Color.TRANSPARENT);

        holder.tv_item.setCompoundDrawablesWithIntrinsicBounds(quickAccessList.get(i).image, null, null, null);
        holder.tv_item.setText(quickAccessList.get(i).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the activity call, since the activity may change selectedPos there;
                // this copy lets the old row lose its highlight afterwards.
                int oldPos = selectedPos;
                ((LauncherSettingsActivity) mcontext).onItemClick(holder.getAbsoluteAdapterPosition());
                // NO_POSITION means the holder was detached before the click ran, so the refresh is
                // skipped. The activity has already been told of the click by this point.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Rebinds the previously highlighted row and the row at the current selectedPos,
                // which the activity has moved.
                notifyItemChanged(oldPos);
                notifyItemChanged(selectedPos);
            }
        });
    }


    @NonNull
    @Override
    public QuickAccessViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemview = mcontext.getLayoutInflater().inflate(R.layout.quick_access_list_items, viewGroup, false);
        return new QuickAccessViewHolder(itemview);
    }

    @Override
    public int getItemCount() {
        return quickAccessList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index and redraws no row, so a caller outside the click handler must notify
     * the affected rows itself.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
