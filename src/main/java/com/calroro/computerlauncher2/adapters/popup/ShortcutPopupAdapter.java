/*
 * Lists an app's launcher shortcuts in one of two modes. In a popup, tapping a shortcut closes the
 * popup and launches it. In the gesture action chooser, tapping one stores it as the action for
 * the current gesture and ends that screen with RESULT_OK. Whether a popup is held picks the mode
 * for both binding and clicks, and icons come from the platform LauncherApps service through an
 * app helper and are loaded with Glide.
 */
package com.calroro.computerlauncher2.adapters.popup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.bumptech.glide.Glide;
import com.calroro.computerlauncher2.activity.gesture.ChooseActionActivity;
import com.calroro.computerlauncher2.util.AppUtils;

import java.util.List;

public class ShortcutPopupAdapter extends RecyclerView.Adapter<ShortcutPopupAdapter.ShortcutViewHolder> {
    private final Activity mContext;
    private final List<ShortcutInfo> shortcutInfos;
    private PopupWindow shortcutPopup;
    private final LauncherApps launcherApps;
    /**
     * Icon edge in pixels for chooser mode, converted from 25dp; only the popup-less constructor
     * computes it.
     */
    private int size;

    /**
     * Chooser-mode constructor: shortcutPopup stays null, which switches binding to compact rows
     * and clicks to saving a gesture. The activity must be a ChooseActionActivity for the casts in
     * the click handler.
     */
    public ShortcutPopupAdapter(Activity activity, List<ShortcutInfo> shortcutInfos) {
        this.mContext = activity;
        this.shortcutInfos = shortcutInfos;
        this.launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        size = (int) AppUtils.convertDpToPixel(25, activity);
    }

    /**
     * Popup-mode constructor: taps dismiss this popup and then launch the shortcut through
     * LauncherApps.
     */
    public ShortcutPopupAdapter(Activity activity, List<ShortcutInfo> shortcutInfos, PopupWindow popupWindow) {
        this.mContext = activity;
        this.shortcutInfos = shortcutInfos;
        this.shortcutPopup = popupWindow;
        this.launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    @Override
    public int getItemCount() {
        return shortcutInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {
        // Without a popup the list is shown in the gesture action chooser with smaller items
        if (shortcutPopup == null) {
            // Makes the icon a 25dp square; the 9 passed to setTextSize below is in sp, the
            // method's default unit.
            holder.ivIcon.getLayoutParams().width = size;
            holder.ivIcon.getLayoutParams().height = size;
            holder.tvLabel.setTextSize(9);
        }
        Glide.with(mContext)
                .load(AppUtils.getShortcutIcon(mContext, launcherApps, shortcutInfos.get(position)))
                .placeholder(R.drawable.loading)
                .into(holder.ivIcon);

        // Short labels and shortcut ids are read only from API 25 (N_MR1) on; on older releases
        // the label keeps whatever the layout sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            holder.tvLabel.setText(shortcutInfos.get(position).getShortLabel());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shortcut is looked up by the holder's position at tap time, so the click
                // acts on the row as it is currently bound.
                ShortcutInfo shortcut = shortcutInfos.get(holder.getAbsoluteAdapterPosition());
                if (shortcutPopup != null) {
                    shortcutPopup.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                        AppUtils.launchShortcut(launcherApps, shortcut.getPackage(), shortcut.getId());
                } else {
                    ((ChooseActionActivity) mContext).gestureDataDAO.deleteItemByGesture(((ChooseActionActivity) mContext).gesture_name);
                    // The earlier record for gesture_name is removed just above, before this save,
                    // and the new one is stored as type shortcut with label, package and id. Below
                    // API 25 only the removal happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        ((ChooseActionActivity) mContext).gestureDataDAO.save(((ChooseActionActivity) mContext).gesture_name, "shortcut", shortcut.getShortLabel().toString(), shortcut.getPackage(), shortcut.getId());
                    }
                    // Reached on every chooser tap at any API level: the starting screen gets
                    // RESULT_OK and the chooser closes.
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();
                }
            }
        });
    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mContext.getLayoutInflater().inflate(R.layout.popup_item_shortcut, parent, false);
        return new ShortcutViewHolder(itemView);
    }

    static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvLabel;

        ShortcutViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }
}
