/*
 * The constructor picks which fields get set, and doAction reads only the fields its action needs.
 * The first form supplies app and listener for "unlock_app" and "uninstall_app"; the LauncherItem
 * form supplies what "app_pin_start_menu" and "gesture_app" read; the position form feeds
 * "taskbar_app"; and the listener form serves "HiddenAppFolderIcon". Unlocking removes the entry
 * from LockedAppDao, then setLockFlags clears the flag in every table, and the desktop, start menu
 * and taskbar are redrawn.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.model.LauncherItem;
import com.calroro.computerlauncher2.util.AppPreferences;

import app.launcher.db.GestureInfo;
import app.launcher.db.LockedAppDao;
import app.launcher.db.RecentAppInfo;
import app.launcher.db.StartMenuAppInfo;
import app.launcher.db.TaskBarAppInfo;
import folders.ViewItem;
import listeners.ItemClickListener;

/**
 * Asks for the app PIN (AppPreferences.getAppPin). A wrong PIN keeps the dialog open with an
 * error; the right one closes it and does the action it was opened for.
 */
public class AppLockDialog {

    /**
     * Taken as a Context, but every action other than "HiddenAppFolderIcon" casts it to
     * MainActivity.
     */
    private final Context context;
    private final String action;
    /**
     * Fields a constructor doesn't set stay null or 0.
     */
    private AppDetail app;
    private LauncherItem launcherItem;
    private int position;
    private ItemClickListener listener;

    public AppLockDialog(Activity context, AppDetail app, int position, String action, ItemClickListener listener) {
        this.context = context;
        this.app = app;
        this.position = position;
        this.action = action;
        this.listener = listener;
    }

    public AppLockDialog(Activity context, String action) {
        this.context = context;
        this.action = action;
    }

    public AppLockDialog(Activity context, String action, ItemClickListener listener) {
        this.context = context;
        this.action = action;
        this.listener = listener;
    }

    public AppLockDialog(Context context, LauncherItem launcherItem, int position, String action) {
        this.context = context;
        this.launcherItem = launcherItem;
        this.position = position;
        this.action = action;
    }

    public AppLockDialog(Context context, int position, String action) {
        this.context = context;
        this.position = position;
        this.action = action;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        final EditText et_pin = view.findViewById(R.id.et_dialog_input);
        et_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et_pin.setHint(R.string.dlg_enter_pin);

        final AlertDialog alertDialog = CreateFolderDialog.showInputDialog(context, view, R.string.dlg_app_lock_title, R.string.dlg_unlock);
        // Set after show() so this listener replaces the default auto-dismiss; returning early
        // keeps the dialog open with the error.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = AppPreferences.getAppPin(context);
                // An empty stored PIN rejects every entry, so the dialog can't be passed until a
                // PIN exists.
                if (pin.isEmpty() || !pin.equals(et_pin.getText().toString())) {
                    et_pin.setError(context.getString(R.string.dlg_wrong_pin));
                    return;
                }
                alertDialog.dismiss();
                doAction();
            }
        });
    }

    private void doAction() {
        // Checked before the MainActivity cast, so this action works from any activity that passes
        // a listener.
        if (action.equals("HiddenAppFolderIcon")) {
            listener.onItemClick(0, 0);
            return;
        }
        MainActivity mainActivity = (MainActivity) context;
        switch (action) {
            case "unlock_app":
                // The locked entry is deleted before the flags are cleared, and the redraw comes
                // after both, so the views read the updated rows.
                new LockedAppDao().deleteItem(app.pkg, app.isCurrentUser);
                setLockFlags(false, "pkg = ? and isCurrentUser = ?", "Package = ? and isCurrentUser = ?", app.pkg, app.isCurrentUser);
                refreshAfterUnlock(mainActivity);
                if (listener != null) {
                    listener.onItemClick(0, 0);
                }
                break;
            case "unlock_all_apps":
                new LockedAppDao().deleteAll();
                // Matches every row still flagged locked, so one call clears all locks across the
                // tables.
                setLockFlags(false, "isLocked = ?", "isLocked = ?", true);
                refreshAfterUnlock(mainActivity);
                break;
            case "uninstall_app":
                // The app is stored on the activity before the uninstall starts.
                mainActivity.appToBeDeleted = app;
                mainActivity.uninstallApp(app.pkg, listener);
                break;
            case "app_pin_start_menu":
                mainActivity.addRecentApp(launcherItem);
                mainActivity.listClickListener(position);
                break;
            case "taskbar_app":
                TaskBarAppInfo info = mainActivity.taskbarApps.get(position);
                launch(mainActivity, info.pkg, info.infoName, info.userId, info.isCurrentUser);
                break;
            case "gesture_app":
                launch(mainActivity, launcherItem.pkg, launcherItem.infoName, launcherItem.userId, launcherItem.isCurrentUser);
                break;
        }
    }

    /**
     * Sets the locked flag of the matching rows in every table that keeps one; unlocking also takes
     * the matching rows out of the "Locked Apps" folder.
     */
    public static void setLockFlags(boolean isLocked, String viewItemWhere, String appTableWhere, Object... args) {
        // The ViewItem clause gains a leading parentFolder test, so its arguments get "Locked
        // Apps" in front, e.g. (pkg, isCurrentUser) becomes ("Locked Apps", pkg, isCurrentUser).
        if (!isLocked) new Delete().from(ViewItem.class).where("parentFolder = ? and " + viewItemWhere, prepend("Locked Apps", args)).execute();
        // ViewItem and the other tables take separate clauses because their package columns are
        // named differently ("pkg" against "Package").
        new Update(ViewItem.class).set("isLocked = ?", isLocked).where(viewItemWhere, args).execute();
        new Update(TaskBarAppInfo.class).set("isLocked = ?", isLocked).where(appTableWhere, args).execute();
        new Update(RecentAppInfo.class).set("isLocked = ?", isLocked).where(appTableWhere, args).execute();
        new Update(StartMenuAppInfo.class).set("isLocked = ?", isLocked).where(appTableWhere, args).execute();
        new Update(GestureInfo.class).set("isLocked = ?", isLocked).where(appTableWhere, args).execute();
    }

    private static Object[] prepend(Object first, Object[] rest) {
        // Builds a new array one longer than rest, with first at index 0; rest itself is not
        // changed.
        Object[] all = new Object[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    private static void refreshAfterUnlock(MainActivity mainActivity) {
        mainActivity.refreshDesktop();
        mainActivity.refreshStartMenu();
        mainActivity.refreshTaskbar();
    }

    /**
     * Exceptions from the launch are printed and swallowed, so a failed launch after a correct PIN
     * doesn't crash the launcher.
     */
    private static void launch(MainActivity mainActivity, String pkg, String infoName, String userId, boolean isCurrentUser) {
        try {
            mainActivity.launchApp(pkg, infoName, userId, isCurrentUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
