/*
 * Shows the built-in launcher functions a gesture can trigger and stores the tapped one as that
 * gesture's action. Names come from the functions_array string resource and icons from the
 * function_imgs typed array, matched by index. A tap goes through updateGestureDB, which writes a
 * "function" entry for the hosting ChooseActionActivity's gesture_name and closes that activity
 * with RESULT_OK. Positions 9 to 11 first need functionFragment to report the control center
 * installed; otherwise a confirmation dialog is shown and nothing is saved.
 */
package com.calroro.computerlauncher2.adapters.gesture;

import android.app.Activity;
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
import com.calroro.computerlauncher2.dialogs.ConfirmBackupRestoreDialog;
import com.calroro.computerlauncher2.fragment.AppThemeFragment;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

    private final String[] functions_array;
    private final AppThemeFragment functionFragment;
    /**
     * Must hold at least as many drawables as functions_array has names, since the row count comes
     * from the string array and both are read by the same position.
     */
    private final TypedArray function_imgs;
    private final Activity mContext;
    private final LayoutInflater mInflater;

    public FunctionAdapter(Activity context, AppThemeFragment functionFragment) {
        this.mContext = context;
        this.functionFragment = functionFragment;
        this.mInflater = LayoutInflater.from(context);
        functions_array = context.getResources().getStringArray(R.array.functions_array);
        function_imgs = context.getResources().obtainTypedArray(R.array.function_imgs);
    }

    @Override
    @NonNull
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.choose_action_recycler_view_item, parent, false);
        return new FunctionViewHolder(v);
    }

    /**
     * Calls deleteItemByGesture for the gesture, then saves the type "function" with the name at
     * the holder's current adapter position; tapping row 3 saves functions_array[3].
     */
    private void updateGestureDB(FunctionViewHolder holder) {
        if (mContext != null) {
            ((ChooseActionActivity) mContext)
                    .gestureDataDAO.deleteItemByGesture(((ChooseActionActivity) mContext).gesture_name);
            ((ChooseActionActivity) mContext)
                    .gestureDataDAO.save(((ChooseActionActivity) mContext).gesture_name,

                            "function",
                            functions_array[holder.getAbsoluteAdapterPosition()]);

            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();

        }
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {

        // Icon and label share the position index, so the two resource arrays must list functions
        // in the same order.
        holder.iv_icon.setImageDrawable(function_imgs.getDrawable(position));
        holder.tv_action.setText(functions_array[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position at click time rather than the bound one, so the choice matches
                // where the row sits now.
                switch (holder.getAbsoluteAdapterPosition()) {

                    // these functions need the control center to be installed
                    case 9:
                    case 10:
                    case 11:
                        if (!functionFragment.isControlCenterInstalled) {
                            // In this branch the choice is not stored; the dialog gets the
                            // fragment and 0, and the user has to tap again once the check passes.
                            new ConfirmBackupRestoreDialog(mContext,
                                    "open_control_center_confirmation",
                                    functionFragment, 0).showDialog();
                        } else {
                            updateGestureDB(holder);
                        }
                        break;
                    default:
                        updateGestureDB(holder);
                        break;
                }
            }
        });
    }

    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_action;
        ImageView iv_icon;

        FunctionViewHolder(View itemView) {
            super(itemView);
            // The label view reuses the tv_app_name id from the shared row layout.
            tv_action = itemView.findViewById(R.id.tv_app_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the number of function names.
        return functions_array.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
