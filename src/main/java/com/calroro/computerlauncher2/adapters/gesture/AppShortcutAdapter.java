/*
 * Lists apps that have shortcuts, one row per AppWithShortcuts, showing the app icon, its label
 * and a nested list of that app's shortcuts. Icons come from a Picasso instance set up with an
 * AppIconRequestHandler over the two maps passed to the constructor, using the same label, user
 * and package key as the app list. The nested list is driven by a ShortcutPopupAdapter built from
 * the activity and the entry's shortcutInfoList; this adapter adds no click handling of its own.
 */
package com.calroro.computerlauncher2.adapters.gesture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.adapters.popup.ShortcutPopupAdapter;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.model.AppWithShortcuts;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import iconloader.AppIconRequestHandler;
import iconloader.PackageIconSource;

public class AppShortcutAdapter extends RecyclerView.Adapter<AppShortcutAdapter.AppShortcutViewHolder> {

    /**
     * Each entry pairs an app with its shortcut list; positions in this list are the row
     * positions.
     */
    private final ArrayList<AppWithShortcuts> appShortcutsObj;

    private final Activity mContext;
    private final LayoutInflater mInflater;
    private Picasso.Builder builder;// builder to assist in building the Picasso objects

    private Picasso mPicasso;

    public AppShortcutAdapter(Activity context, ArrayList<AppWithShortcuts> appShortcutsObj, HashMap<String, PackageIconSource> map, HashMap<String, AppDetail> appDetailMap) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.appShortcutsObj = appShortcutsObj;

        // Runs on each construction because both fields start null; the handler must be registered
        // before build() for the icon URIs to load.
        if (builder == null) {
            builder = new Picasso.Builder(context);
            AppIconRequestHandler appIconRequestHandler =
                    new AppIconRequestHandler(context, map, appDetailMap);
            builder.addRequestHandler(appIconRequestHandler);
        }
        if (mPicasso == null) {
            //Setting up picasso using the builder
            mPicasso = builder.build();
        }
    }


    @Override
    @NonNull
    public AppShortcutAdapter.AppShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.shortcut_recycler_view_item, parent, false);
        return new AppShortcutAdapter.AppShortcutViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull AppShortcutViewHolder appShortcutViewHolder, int i) {

        // The entry's appDetail supplies both the icon key and the label shown in the row.
        final AppDetail appDetail = appShortcutsObj.get(i).appDetail;

        // Key example: label "Mail", userId 10, pkg "com.example.mail" gives
        // "Mail10com.example.mail".
        String keySignature = appDetail.label + appDetail.userId + appDetail.pkg;
        mPicasso.load(AppIconRequestHandler.getUri(keySignature)).into(appShortcutViewHolder.iv_icon);

        appShortcutViewHolder.tv_app_name.setText(appShortcutsObj.get(i).appDetail.label);

        // A new inner adapter is made on every bind, so a recycled row's shortcut list is replaced
        // by the shortcuts of the entry now shown.
        ShortcutPopupAdapter shortcutAdapter =
                new ShortcutPopupAdapter(mContext, appShortcutsObj.get(i).shortcutInfoList);
        appShortcutViewHolder.rv_app_shortcut.setAdapter(shortcutAdapter);
    }


    @Override
    public int getItemCount() {
        return appShortcutsObj.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not tied to a particular app.
        return position;
    }

    public static class AppShortcutViewHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_icon;
        /**
         * Nested list that holds the shortcuts of this row's app.
         */
        RecyclerView rv_app_shortcut;

        AppShortcutViewHolder(View itemView) {
            super(itemView);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            rv_app_shortcut = itemView.findViewById(R.id.rv_app_shortcut);
        }
    }
}
