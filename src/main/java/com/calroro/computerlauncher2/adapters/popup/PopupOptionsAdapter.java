/*
 * Drives several small option menus from one adapter, chosen by the which_popup key. These are the
 * taskbar recent-app and contact menus, the change-app menus for the taskbar, recommended list and
 * start menu, and the home fragment's more menu. Each constructor loads a label string array and a
 * parallel icon typed array for its keys, and the third also patches labels for select-all and
 * list/grid state. A row tap dismisses the popup, and the key then decides whether the choice goes
 * to the main activity, with the stored launcher item or app, or to the home fragment.
 */
package com.calroro.computerlauncher2.adapters.popup;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.HomeFragment;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

public class PopupOptionsAdapter extends RecyclerView.Adapter<PopupOptionsAdapter.PopupViewHolder> {
    /**
     * Each constructor fills only some of these fields and leaves the rest null or zero. Each
     * field is read only in the click branch for the keys that its constructor handles.
     */
    private com.calroro.computerlauncher2.model.LauncherItem launcherItem;
    private final String which_popup;
    private final PopupWindow popupWindow;
    private final Activity mContext;
    private com.calroro.computerlauncher2.model.AppDetail appDetail;
    private int app_position;
    private TypedArray popup_img_options;
    private String[] popup_options;
    private HomeFragment fragment;
    private boolean selectedAll, isListView;

    public PopupOptionsAdapter(Activity context, String which_popup, com.calroro.computerlauncher2.model.LauncherItem launcherItem, PopupWindow popupWindow) {
        this.mContext = context;
        this.which_popup = which_popup;
        this.launcherItem = launcherItem;
        this.popupWindow = popupWindow;
        // Only these two keys load arrays here. Each icon is taken at the same index as its label,
        // so the icon array needs at least as many entries as the option array.
        switch (which_popup) {
            case "recent_apps_taskbar_popup":
                popup_options = context.getResources().getStringArray(R.array.pinned_app_options);
                popup_img_options = context.getResources().obtainTypedArray(R.array.pinned_app_popup_img_options);
                break;
            case "contacts_taskbar_popup":
                popup_options = context.getResources().getStringArray(R.array.contacts_popup_options);
                popup_img_options = context.getResources().obtainTypedArray(R.array.contacts_popup_img_options);
                break;
        }
    }

    public PopupOptionsAdapter(Activity context, com.calroro.computerlauncher2.model.AppDetail appDetail, int app_position, String which_popup, PopupWindow popupWindow) {
        this.mContext = context;
        this.appDetail = appDetail;
        this.app_position = app_position;
        this.which_popup = which_popup;
        this.popupWindow = popupWindow;
        switch (which_popup) {
            case "change_app_taskbar_popup":
                popup_options = context.getResources().getStringArray(R.array.change_app_taskbar_options);
                popup_img_options = context.getResources().obtainTypedArray(R.array.change_app_popup_img_options);
                break;
            // The recommended and start-menu change menus reuse the pinned-app arrays of the
            // recent-apps taskbar menu; only the key passed on to the click handler differs.
            case "change_app_recommended_popup":
            case "change_app_startmenu_popup":
                popup_options = context.getResources().getStringArray(R.array.pinned_app_options);
                popup_img_options = context.getResources().obtainTypedArray(R.array.pinned_app_popup_img_options);
                break;
        }
    }

    /**
     * A null et_my_computer, or one whose text equals the this_pc string, selects the shorter
     * hidden-options list. Any other text selects the full list, whose entries 6 and 7 are
     * rewritten below, so that array needs at least eight entries.
     */
    public PopupOptionsAdapter(Activity context, String popup, HomeFragment fragment, PopupWindow popupWindow, EditText et_my_computer, boolean selectedAll) {
        this.mContext = context;
        this.which_popup = popup;
        this.popupWindow = popupWindow;
        this.fragment = fragment;
        this.selectedAll = selectedAll;
        isListView = AppPreferences.getIsListView(context);
        if (et_my_computer == null || et_my_computer.getText().toString().equals(context.getString(R.string.this_pc))) {
            popup_options = context.getResources().getStringArray(R.array.more_popup_hidden_options);
            popup_img_options = context.getResources().obtainTypedArray(R.array.more_popup_hidden_img_options);
        } else {
            popup_options = context.getResources().getStringArray(R.array.more_popup_all_options);
            // Entry 6 offers the opposite of the current selection state: with selectedAll true
            // the row reads unselect all, with false it reads select all.
            if (selectedAll) {
                popup_options[6] = context.getString(R.string.unselect_all);
            } else {
                popup_options[6] = context.getString(R.string.select_all);
            }
            // Entry 7 offers the view mode not in use, and the icon array is chosen to match. For
            // example, with list view on, the row reads grid view and the grid icon set is loaded.
            if (isListView) {
                popup_options[7] = context.getString(R.string.grid_view);
                popup_img_options = context.getResources().obtainTypedArray(R.array.more_popup_all_img_grid_options);
            } else {
                popup_options[7] = context.getString(R.string.list_view);
                popup_img_options = context.getResources().obtainTypedArray(R.array.more_popup_all_img_list_options);
            }
        }
    }

    @Override
    public int getItemCount() {
        return popup_options.length;
    }

    @Override
    public void onBindViewHolder(@NonNull PopupViewHolder holder, int position) {
        holder.tvLabel.setText(popup_options[position]);
        // Every key the constructors handle is listed here, so each popup row gets the icon at its
        // own index.
        switch (which_popup) {
            case "change_app_taskbar_popup":
            case "change_app_recommended_popup":
            case "change_app_startmenu_popup":
            case "recent_apps_taskbar_popup":
            case "contacts_taskbar_popup":
            case "more_popup":
                holder.ivIcon.setImageDrawable(popup_img_options.getDrawable(position));
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the handler runs. Each handler gets the row index read
                // from the holder at tap time, which stays correct after rows are rebound.
                popupWindow.dismiss();
                switch (which_popup) {
                    case "change_app_taskbar_popup":
                    case "change_app_recommended_popup":
                    case "change_app_startmenu_popup":
                        ((MainActivity) mContext).changeAppPopupClickListener(appDetail, holder.getAbsoluteAdapterPosition(), app_position, which_popup);
                        break;
                    case "recent_apps_taskbar_popup":
                    case "contacts_taskbar_popup":
                        ((MainActivity) mContext).recentAppPopupClickListener(holder.getAbsoluteAdapterPosition(), which_popup, launcherItem);
                        break;
                    // selectedAll and isListView are the values captured at construction, so the
                    // fragment receives the same state the labels were built from.
                    case "more_popup":
                        fragment.moreSettingPopup(holder.getAbsoluteAdapterPosition(), selectedAll, isListView);
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public PopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mContext.getLayoutInflater().inflate(R.layout.item_app_long_click, parent, false);
        return new PopupViewHolder(itemView);
    }

    static class PopupViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvLabel;

        PopupViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }

}
