/*
 * Lists each configurable gesture with its icon, name and current action, and opens the action
 * chooser for the tapped gesture. Rows read the gesture_actions map of the hosting GestureSettings
 * activity, keyed by gesture name, so that map must be filled before binding. A tap starts
 * ChooseActionActivity for a result with the gesture name as an extra; the host receives that
 * result under request code 53.
 */
package com.calroro.computerlauncher2.adapters.gesture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.gesture.ChooseActionActivity;
import com.calroro.computerlauncher2.activity.gesture.GestureSettings;

public class GestureAdapter extends RecyclerView.Adapter<GestureAdapter.GestureViewHolder> {

    /**
     * The row count comes from this array, so gestures_array has to be at least as long, since it
     * is indexed by the same positions.
     */
    private final TypedArray gestures_imgs;
    private final String[] gestures_array;
    private final LayoutInflater mInflater;
    private final Activity mContext;

    public GestureAdapter(Activity context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        gestures_imgs = context.getResources().obtainTypedArray(R.array.gestures_imgs);
        gestures_array = context.getResources().getStringArray(R.array.gestures_array);
    }

    @Override
    @NonNull
    public GestureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.gesture_recycler_view_item, parent, false);
        return new GestureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GestureViewHolder holder, int position) {

        holder.iv_icon.setImageDrawable(gestures_imgs.getDrawable(position));

        holder.tv_gesture_name.setText(gestures_array[position]);

        // Looks up the stored action by gesture name; a missing or empty value shows "Do nothing",
        // e.g. a gesture never assigned.
        String gestureValue = ((GestureSettings) mContext).gesture_actions.get(gestures_array[position]);
        if (gestureValue != null && !gestureValue.isEmpty()) {
            holder.tv_gesture_value.setText(gestureValue);
        } else {
            holder.tv_gesture_value.setText("Do nothing");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gesture name comes from the holder's position at click time, and 53 is the
                // request code the host sees when the chooser returns.
                mContext.startActivityForResult(new Intent(mContext, ChooseActionActivity.class)
                        .putExtra("gesture_name", gestures_array[holder.getAbsoluteAdapterPosition()]), 53);
                // The slide animation is set right after the start call so it applies to this
                // transition.
                mContext.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts icons, not names.
        return gestures_imgs.length();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they only stay valid while the gesture list is unchanged.
        return position;
    }

    public static class GestureViewHolder extends RecyclerView.ViewHolder {
        TextView tv_gesture_name, tv_gesture_value;
        ImageView iv_icon;

        GestureViewHolder(View itemView) {
            super(itemView);
            tv_gesture_name = itemView.findViewById(R.id.tv_gesture_name);
            tv_gesture_value = itemView.findViewById(R.id.tv_gesture_value);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
