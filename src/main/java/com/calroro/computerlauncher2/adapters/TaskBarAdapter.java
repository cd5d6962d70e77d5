/*
 * Shows the taskbar's apps from a list of TaskBarAppInfo. Icon loading is handed to
 * MainActivity.setTaskBarIcon. A tap either opens a lock dialog or asks MainActivity to launch the
 * app. A long press turns the entry into an AppDetail for MainActivity's change-app popup. The
 * context must be a MainActivity, because every callback casts it. Click handlers read the list
 * entry at the holder's position when the event happens, not the entry captured at bind time.
 */
package com.calroro.computerlauncher2.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.model.AppDetail;

import app.launcher.db.TaskBarAppInfo;

import java.util.List;

public class TaskBarAdapter extends RecyclerView.Adapter<TaskBarAdapter.TaskBarViewHolder> {


    private final Activity context;
    private final List<TaskBarAppInfo> taskBar_list;

    public TaskBarAdapter(Activity context, List<TaskBarAppInfo> taskBar_list) {
        this.context = context;
        this.taskBar_list = taskBar_list;
    }

    @Override
    public TaskBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = context.getLayoutInflater().inflate(R.layout.taskbar_recyclerview_item, parent, false);
        return new TaskBarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskBarViewHolder holder, int position) {
        ((MainActivity) context).setTaskBarIcon(taskBar_list.get(position).userId,
                taskBar_list.get(position).pkg, taskBar_list.get(position).infoName,
                holder.iv_app_icon, taskBar_list.get(position).isCurrentUser);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is used so the click acts on the row now shown, not
                // the one bound earlier; a row being removed (no position) does nothing.
                if (holder.getAbsoluteAdapterPosition() < 0) return;
                TaskBarAppInfo info = taskBar_list.get(holder.getAbsoluteAdapterPosition());
                if (info.isLocked) {
                    // Unlike the start menu, this dialog gets only the row position and the tag
                    // "taskbar_app", with no launcher item.
                    AppLockDialog dialog = new AppLockDialog(context, holder.getAbsoluteAdapterPosition()
                            , "taskbar_app");

                    dialog.showDialog();
                } else {
                    // Any exception from launchApp is printed and swallowed, so a failed launch
                    // leaves the taskbar as it was and shows nothing to the user.
                    try {
                        ((MainActivity) context).launchApp(info.pkg, info.infoName, info.userId, info.isCurrentUser);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true with no position consumes the long press without opening
                // anything.
                if (holder.getAbsoluteAdapterPosition() < 0) return true;
                TaskBarAppInfo taskBarAppInfo = taskBar_list.get(holder.getAbsoluteAdapterPosition());
                // The popup gets the view pressed, the new AppDetail, -1 and the tag
                // "change_app_taskbar_popup".
                AppDetail appDetail = new AppDetail(taskBarAppInfo.userId, taskBarAppInfo.name, taskBarAppInfo.pkg, taskBarAppInfo.infoName, taskBarAppInfo.isLocked,taskBarAppInfo.isCurrentUser);
                ((MainActivity) context).changeAppPopup(v, appDetail, -1, "change_app_taskbar_popup");
                // Consumed, so lifting the finger after the popup opens does not also launch the app.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return taskBar_list.size();
    }

    /**
     * Caches only the icon view; the row shows no label.
     */
    static class TaskBarViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_app_icon;


        TaskBarViewHolder(View view) {
            super(view);

            this.iv_app_icon = view.findViewById(R.id.iv_app_icon);

        }
    }
}
