/*
 * Drives the context menu for system shortcuts on the desktop, with entries chosen by the item's
 * label. Recycle Bin, This PC and Locked Apps each get extra actions, and any other label gets
 * only Open and Remove. createMenu binds the item and builds rows, showMenu fades the container
 * in, and onClick dispatches by row tag and then hides the menu. Tag 2 means a different action
 * for each label, so onClick repeats the label tests that createMenu used. Labels are compared
 * with localized string resources, so a label that differs from the current locale's text falls
 * into the generic branch.
 */
package desktop.Menus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.EmptyRecycleBinDialog;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.dialogs.RecycleBinPropertiesDialog;
import com.calroro.computerlauncher2.dialogs.SystemDetailsDialog;
import com.calroro.computerlauncher2.util.AppUtils;

import desktop.CustomViews.DesktopView;

import fenrovel.LauncherItem;
import fenrovel.MenuEntry;
import helpers.AppDataStore;

import java.io.File;
import java.util.ArrayList;

public class SystemIconMenu implements View.OnClickListener {
    private final View viewContainer;
    private final LinearLayout menu;
    /**
     * Kept as an Activity because the dialogs are built from it; open and remove also cast it to
     * MainActivity.
     */
    private final Activity context;
    private final TextView titleTv;
    private final DesktopView desktopView;
    /**
     * Bound by createMenu and used by every action; null before the first createMenu.
     */
    private LauncherItem viewItem;

    public SystemIconMenu(Activity context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        this.viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        this.menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoIcon = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoIcon.setOnClickListener(this);
        infoIcon.setTag(-1);
        menu.removeAllViews();
    }

    /**
     * listFiles returns null when the folder is missing or unreadable, so null and zero files both
     * count as already empty and only a toast is shown. Any file present opens the
     * empty-recycle-bin dialog.
     */
    private void emptyRecycleBin() {
        File recycleBin = AppUtils.getHiddenRecycleBin();
        File[] files = recycleBin.listFiles();
        if (files == null || files.length <= 0) {
            Toast.makeText(context, R.string.recycle_bin_already_empty, Toast.LENGTH_SHORT).show();
        } else {
            new EmptyRecycleBinDialog(context, desktopView).showDialog();
        }


    }

    private void open() {
        // The Locked Apps shortcut opens as a folder window. Any other label goes to MainActivity
        // as a model item of type SystemIcon, with a transparent drawable and the item's package.
        if (viewItem.label.equals(context.getString(R.string.locked_apps))) {
            desktopView.createFolderWindow(viewItem.label);
        } else {
            ((MainActivity) context).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(viewItem.label, "SystemIcon", R.drawable.transparent,viewItem.pkg), "");
        }
    }

    /**
     * Only This PC and Recycle Bin have property dialogs; for any other label nothing happens.
     */
    private void properties() {
        if (viewItem.label.equals(context.getString(R.string.this_pc))) {
            new SystemDetailsDialog(context).showDialog();
        } else if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
            new RecycleBinPropertiesDialog(context).showDialog();
        }
    }

    /**
     * MainActivity removes the shortcut using the current label and package, so this call must
     * come before the label is overwritten. The item then becomes an empty slot and its icon is
     * freed.
     */
    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label, viewItem.pkg);
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    public void createMenu(LauncherItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(viewItem.label);
        ArrayList<MenuEntry> entries = new ArrayList<>();
        int[] icons;
        String[] labels;
        int itemsCount;

        // Example: a Recycle Bin item gets four rows, Open, Remove, Empty recycle bin and
        // Properties, tagged 0 to 3.
        if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
            icons = new int[]{
                    R.drawable.folder_icon,
                    R.drawable.remove,
                    R.drawable.recycle_bin,
                    R.drawable.properties_active
            };
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove),
                    context.getString(R.string.empty_recycle_bin), context.getString(R.string.properties)};
            itemsCount = 4;
        } else if (viewItem.label.equals(context.getString(R.string.this_pc))) {
            // This PC gets three rows, so its Properties row has tag 2, not 3; onClick accounts
            // for that.
            icons = new int[]{
                    R.drawable.folder_icon,
                    R.drawable.remove,
                    R.drawable.properties_active
            };
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove),

                    context.getString(R.string.properties)};
            itemsCount = 3;
        } else if (!viewItem.label.equals(context.getString(R.string.locked_apps))) {
            // Reached by every label except Locked Apps, since Recycle Bin and This PC were
            // already taken above.
            icons = new int[]{
                    R.drawable.folder_icon,
                    R.drawable.remove};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove)};
            itemsCount = 2;
        } else {
            // Only Locked Apps reaches here; its third row unlocks apps.
            icons = new int[]{
                    R.drawable.folder_icon,
                    R.drawable.remove,
                    R.drawable.unlocked_icon

            };
            labels = new String[]{context.getString(R.string.open),
                    context.getString(R.string.remove),
                    context.getString(R.string.unlock_apps)};
            itemsCount = 3;
        }

        // In each branch itemsCount equals the length of both arrays, so no index runs past either
        // one.
        for (int i = 0; i < itemsCount; i++) {
            MenuEntry entry = new MenuEntry();
            entry.label = labels[i];
            entry.icon = icons[i];
            entries.add(entry);

        }

        // Only the final row uses the last-item layout and hides its divider; with three rows,
        // indexes 0 and 1 use menu_item.
        for (int i = 0; i < entries.size(); i++) {
            View item = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (i < entries.size() - 1) {
                item = inflater.inflate(R.layout.menu_item, null, false);
            } else {
                item = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }

            TextView itemLabel = item.findViewById(R.id.item_text);
            itemLabel.setText(entries.get(i).label);

            View itemImage = item.findViewById(R.id.item_image);
            itemImage.setBackgroundResource(entries.get(i).icon);
            menu.addView(item);

            if (i == entries.size() - 1) {
                View divider = item.findViewById(R.id.item_divider);
                divider.setVisibility(View.INVISIBLE);
            }
            // The row index becomes the tag read by onClick.
            item.setTag(i);
            item.setOnClickListener(this);
        }
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0: // desktopShortcut open
                    open();
                    break;

                case 1: // desktopShortcut remove
                    remove();
                    break;

                // A generic two-row menu never produces tag 2. For the three special labels it
                // means emptying the bin, This PC properties, or unlocking all apps.
                case 2:
                    if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
                        emptyRecycleBin();
                    } else if (viewItem.label.equals(context.getString(R.string.this_pc))) {
                        properties();
                    } else if (viewItem.label.equals(context.getString(R.string.locked_apps))) {
                        ArrayList<LauncherItem> list = AppDataStore.getAllLockedApps(context);
                        // Before the unlock dialog opens, the locked apps (what the Locked Apps
                        // folder lists) are checked; if there are none, a toast is shown instead.
                        if (list.size() == 0) {
                            Toast.makeText(context, "Locked apps not found", Toast.LENGTH_LONG).show();
                        } else {
                            new AppLockDialog(context, "unlock_all_apps").showDialog();
                        }
                    }
                    break;

                // Only the Recycle Bin menu has a fourth row, so properties() here opens the
                // recycle bin properties dialog.
                case 3: // properties
                    properties();
                    break;
            }
        }
        // Runs after every tap, including the info icon, whose tag -1 skips the switch.
        hideMenu();
    }

    public void showMenu(int startX, int startY) {
        // The fade starts before the view is shown; setX and setY place it at absolute coordinates
        // inside its parent.
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_scale_up);
        viewContainer.startAnimation(fadeIn);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(startX);
        viewContainer.setY(startY);
    }

    public View getMenu() {
        return viewContainer;
    }

}
