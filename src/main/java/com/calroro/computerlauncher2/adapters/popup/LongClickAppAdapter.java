/*
 * Fills the list in an app's long-press popup with one row per entry of a string resource array,
 * and pairs each row by index with an icon from a parallel typed array. The constructor changes
 * the hide and lock labels to their reverse wording when the app is already hidden or locked.
 * Tapping a row closes the popup first. It then hands the app, the tapped row index and the app's
 * own list position to the main activity, which decides what the option does.
 */
package com.calroro.computerlauncher2.adapters.popup;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.bumptech.glide.Glide;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.model.AppDetail;

public class LongClickAppAdapter extends RecyclerView.Adapter<LongClickAppAdapter.LongClickViewHolder> {
    private final Activity context;
    private final AppDetail appDetail;
    private final int app_position;
    private final String[] long_click_app_options;
    private final PopupWindow shortcutPopup;
    private final TypedArray long_click_app_imgs;

    public LongClickAppAdapter(Activity context, AppDetail appDetail, int appPosition, PopupWindow shortcutPopup) {
        this.context = context;
        this.appDetail = appDetail;
        this.app_position = appPosition;
        this.shortcutPopup = shortcutPopup;
        this.long_click_app_options = context.getResources().getStringArray(R.array.long_click_app_options);
        this.long_click_app_imgs = context.getResources().obtainTypedArray(R.array.long_click_app_imgs);
        // Slots 2 and 3 are treated as the hide and lock options, so the resource array needs at
        // least four entries; only the label changes, and the icon at that index stays the same.
        if (appDetail.isHidden) {
            long_click_app_options[2] = context.getString(R.string.unhide_app);
        }
        if (appDetail.isLocked) {
            long_click_app_options[3] = context.getString(R.string.unlock_app);
        }
    }

    @Override
    public int getItemCount() {
        return long_click_app_options.length;
    }

    @Override
    public void onBindViewHolder(@NonNull LongClickViewHolder holder, int position) {
        holder.tvLabel.setText(long_click_app_options[position]);
        // The icon load is skipped once the activity is finishing or destroyed, because Glide ties
        // the request to that activity's lifecycle; the label above is still set.
        if (!context.isDestroyed() && !context.isFinishing()) {
            Glide.with(context)
                    .load(long_click_app_imgs.getDrawable(position))
                    .placeholder(R.drawable.loading)
                    .into(holder.ivIcon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the dispatch, so it is already gone when the
                // activity handles the choice. The row index is read from the holder at tap time
                // rather than captured from position, so it stays right after rebinds. The context
                // must be a MainActivity or the cast throws ClassCastException.
                shortcutPopup.dismiss();
                ((MainActivity) context).listLongClickShowPopup(appDetail, holder.getAbsoluteAdapterPosition(), app_position);
            }
        });

    }

    @NonNull
    @Override
    public LongClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = context.getLayoutInflater().inflate(R.layout.item_app_long_click, parent, false);
        return new LongClickViewHolder(itemView);
    }

    static class LongClickViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvLabel;

        LongClickViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }
}
