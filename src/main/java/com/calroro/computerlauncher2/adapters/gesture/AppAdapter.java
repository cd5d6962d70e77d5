/*
 * Lists installed apps as choices for a gesture action and records the tapped app as that
 * gesture's action. Each row loads its icon through a Picasso instance fitted with an
 * AppIconRequestHandler built from the two maps passed in, and shows the app label. A tap reaches
 * back into the hosting ChooseActionActivity, stores an "app" entry under its gesture_name, then
 * returns RESULT_OK and closes that activity, so the adapter has to be hosted by
 * ChooseActionActivity.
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
import com.calroro.computerlauncher2.activity.gesture.ChooseActionActivity;
import com.calroro.computerlauncher2.model.AppDetail;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import iconloader.AppIconRequestHandler;
import iconloader.PackageIconSource;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    /**
     * Row order follows this list; it is kept by reference, so changes the caller makes show up
     * after a notify call.
     */
    private final List<AppDetail> apps;
    private final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * Both the builder and mPicasso are set up once per adapter in the constructor and reused by
     * every bind.
     */
    private Picasso.Builder builder;// builder to assist in building the Picasso objects
    private Picasso mPicasso;

    public AppAdapter(Activity context, List<AppDetail> apps, HashMap<String, PackageIconSource> map, HashMap<String, AppDetail> appDetailMap) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.apps = apps;

        // Both fields start null in a new adapter, so these blocks run on each construction; the
        // icon handler is added before build() so the resulting Picasso can serve the app icon
        // URIs used in onBindViewHolder.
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
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.choose_action_recycler_view_item, parent, false);
        return new AppViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, final int position) {

        final AppDetail appDetail = apps.get(position);

        // The icon key joins label, userId and package with no separator, e.g. label "Maps",
        // userId 0, pkg "com.example.maps" gives "Maps0com.example.maps".
        String keySignature = appDetail.label + appDetail.userId + appDetail.pkg;
        mPicasso.load(AppIconRequestHandler.getUri(keySignature)).into(holder.iv_icon);

        // The label is read again from the list at the same position, so it matches appDetail.
        holder.tv_app_name.setText(apps.get(position).label);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls deleteItemByGesture for this gesture_name before save, then saves the type
                // "app" with the app's user, label, package, activity name and lock and
                // current-user flags.
                if (mContext != null) {
                    ((ChooseActionActivity) mContext)
                            .gestureDataDAO.deleteItemByGesture(((ChooseActionActivity) mContext).gesture_name);
                    ((ChooseActionActivity) mContext)
                            .gestureDataDAO.save(appDetail.userId,
                                    ((ChooseActionActivity) mContext).gesture_name,
                                    "app",
                                    appDetail.label,
                                    appDetail.pkg,
                                    appDetail.activityInfoName,
                                    appDetail.isLocked,
                                    appDetail.isCurrentUser);
                    // RESULT_OK tells the activity that launched the chooser that an action was
                    // stored; finish closes the chooser right after the save.
                    mContext.setResult(Activity.RESULT_OK);
                    mContext.finish();
                }
            }
        });
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_icon;

        AppViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused each time the holder is
            // rebound.
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }
}
