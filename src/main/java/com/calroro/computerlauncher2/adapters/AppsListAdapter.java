/*
 * Binds a list of AppDetail entries to RecyclerView rows. Each row gets a layout chosen by a
 * preference, markers for hidden and locked apps, a text colour from preferences, and an icon
 * loaded through an adapter-owned Picasso instance with a custom request handler. A tap on a
 * locked entry opens a lock dialog; a tap on any other entry records it as a recent app and passes
 * the row position to MainActivity. A long press opens a popup that gets the PackageIconSource
 * looked up by the entry's userId. The activity passed in must be a MainActivity, because the
 * click handlers cast it.
 */
package com.calroro.computerlauncher2.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.model.LauncherItem;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.squareup.picasso.Picasso;

import iconloader.AppIconRequestHandler;
import iconloader.PackageIconSource;

import java.util.ArrayList;
import java.util.HashMap;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.AppViewHolder> {

    private final ArrayList<AppDetail> items;
    private final Activity context;
    /**
     * Keyed by userId; the same map is given to the icon request handler and used for long-press
     * popups, so both see one set of entries.
     */
    private final HashMap<String, PackageIconSource> userManagerHashMap;
    private Picasso mPicasso;
    private Picasso.Builder builder;
    private int startMenuTextColor;


    public AppsListAdapter(Activity activity, ArrayList<AppDetail> items, HashMap<String, PackageIconSource> userManagerHashMap,HashMap<String, AppDetail> hiddenAppsIconsList) {
        this.items = items;
        context = activity;
        this.userManagerHashMap = userManagerHashMap;
        if (builder == null) {
            builder = new Picasso.Builder(activity);
            // Registering this handler lets the URIs built by AppIconRequestHandler.getUri in
            // onBindViewHolder resolve to app icons, using the user map and the hidden-apps map.
            builder.addRequestHandler(new AppIconRequestHandler(activity, userManagerHashMap,hiddenAppsIconsList));
        }
        if (mPicasso == null) {
            mPicasso = builder.build();
        }
        // Cached once here; after the preference changes, call loadStartMenuTextColor and rebind to
        // apply it.
        loadStartMenuTextColor();
    }

    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = context.getLayoutInflater();
        // Read only when a new holder is created, so after the preference changes, holders already
        // created keep their old layout until they are recreated.
        if (AppPreferences.getWin11StartLayout(context))
            view = inflater.inflate(R.layout.grid_view_apps_list_items, parent, false); // win 11 layout
        else
            view = inflater.inflate(R.layout.apps_list_item_entry, parent, false); // default layout

        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppDetail item = items.get(position);
        // Both branches are needed because holders are recycled, so a row would otherwise keep the
        // previous item's marker; INVISIBLE keeps the marker's space so the row does not shift.
        if (item.isHidden)
            holder.iv_hidden_icon.setVisibility(View.VISIBLE);
        else
            holder.iv_hidden_icon.setVisibility(View.INVISIBLE);

        if (item.isLocked)
            holder.iv_locked_icon.setVisibility(View.VISIBLE);
        else
            holder.iv_locked_icon.setVisibility(View.INVISIBLE);


        holder.tv_app_name.setTextColor(startMenuTextColor);

        holder.tv_app_name.setText(item.label);

        // The icon key joins label, userId and pkg with no separator, e.g. "Mail" + "0" +
        // "com.x.mail" gives "Mail0com.x.mail".
        mPicasso.load(AppIconRequestHandler.getUri(item.label + item.userId + item.pkg)).into(holder.iv_icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on every tap from the bound item, with the type string "AppIcon".
                LauncherItem launcherItem = new LauncherItem(item.userId, item.label,
                        "AppIcon", item.pkg, item.activityInfoName, item.isHidden, item.isLocked,item.isCurrentUser);
                // Locked apps are not launched here; instead the dialog gets the item, the row
                // position now shown, and the tag "app_pin_start_menu". Unlocked apps are added to
                // the recents list before the click is forwarded.
                if (item.isLocked) {
                    AppLockDialog dialog = new AppLockDialog(context, launcherItem
                            , holder.getAbsoluteAdapterPosition(), "app_pin_start_menu");

                    dialog.showDialog();
                } else {
                    ((MainActivity) context).addRecentApp(launcherItem);
                    ((MainActivity) context).listClickListener(holder.getAbsoluteAdapterPosition());
                }
            }

        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // HashMap.get returns null when the userId has no entry, and that null is passed
                // to the popup as is.
                PackageIconSource userManager = userManagerHashMap.get(item.userId);
                AppUtils.showPopup(context, item, holder.getAbsoluteAdapterPosition(), holder.itemView, userManager);

                // Consumed, so lifting the finger after the popup opens does not also launch the app.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both row layouts must define these four ids, since binding uses every field without a null
     * check.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_icon, iv_hidden_icon, iv_locked_icon;

        AppViewHolder(View view) {
            super(view);
            this.tv_app_name = view.findViewById(R.id.tv_app_name);
            this.iv_icon = view.findViewById(R.id.iv_icon);
            this.iv_hidden_icon = view.findViewById(R.id.iv_hidden_icon);
            this.iv_locked_icon = view.findViewById(R.id.iv_locked_icon);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the stored string is not a colour it
     * can parse, so the constructor and any later call fail on such a value.
     */
    public void loadStartMenuTextColor() {
        startMenuTextColor = Color.parseColor(AppPreferences.getStartMenuTextColor(context));
    }
}
