/*
 * Drives the five-entry context menu for a folder shortcut: open, rename, remove, add apps and
 * change icon. The folder is fixed at construction, and createMenu reads it from that field.
 * createMenu fills rows tagged 0 to 4, showMenu fades the container in at a position, and onClick
 * dispatches by tag and then calls hideMenu. Opening and renaming go through the DesktopView and a
 * dialog. Removing folders out of a folder window, adding apps and changing the icon cast the
 * context to MainActivity, so those paths need a MainActivity.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.AppsListActivity;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.RenameFolderDialog;

import desktop.CustomViews.DesktopView;

import fenrovel.LauncherItem;
import fenrovel.MenuEntry;
import folders.ViewItem;
import listeners.ItemClickListener;
import helpers.AppDataStore;

import java.util.ArrayList;

public class FolderMenu  implements View.OnClickListener {
    private final View viewContainer;
    private final LinearLayout menu;
    private final Context context;
    private final TextView titleTv;
    private final LauncherItem viewItem;
    private final DesktopView desktopView;
    /**
     * Left null by the three-argument constructor; openItem then skips the callback.
     */
    private ItemClickListener mOnViewClickListener;

    /**
     * Same setup as the four-argument constructor, but without a click listener.
     */
    public FolderMenu(Context context, LauncherItem viewItem, DesktopView desktopView) {
        this.viewItem = viewItem;
        this.desktopView = desktopView;
        this.context = context;
        this.viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        this.menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoIcon = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoIcon.setOnClickListener(this);
        // Tag -1 routes the info icon to startInfoActivity instead of the action switch.
        infoIcon.setTag(-1);
        menu.removeAllViews();
    }

    private void addApps() {
        // Reads the items stored for this folder's label on the current desktop page; only the
        // count is used, so the sort order has no effect.
        ArrayList<LauncherItem> list = AppDataStore.getData(viewItem.label, "ASC", ((MainActivity) context).view_pager_desktop.getCurrentItem());
        // Under 20 items, the app picker opens for a result, carrying the folder name and page,
        // with request code REQUEST_ADD_APPS. At 20 or more, only a toast appears. For example, 19
        // stored items opens the picker and 20 does not.
        if (list.size() < 20) {
            ((Activity) context).startActivityForResult(new Intent(context,
                            AppsListActivity.class)
                            .putExtra("isAddApps", true)
                            .putExtra("folderName", viewItem.label)
                            .putExtra("pageNo", ((MainActivity) context).view_pager_desktop.getCurrentItem())
                    , MainActivity.REQUEST_ADD_APPS);
        } else {
            Toast.makeText(context, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
        }
    }

    private void openItem() {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onItemClick(0, 0);
        }
        // Opens the folder's window by its label, after the optional listener has been called with
        // (0, 0).
        desktopView.createFolderWindow(viewItem.label);
    }

    private void removeItem() {
        // Deletion is keyed by label and page number, so a folder with the same name on another
        // page is not touched. The folder's own desktop cell is blanked first, so the grid keeps it.
        ViewItem.deleteItem(viewItem);
        ViewItem.deleteAppFolder(viewItem.label, viewItem.pageNo);
        // The in-memory item becomes an empty slot and its icon is released, matching the deleted
        // records.
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
        // If a folder window is open and this folder sits inside another folder, that window's
        // view is replaced by a newly built one for the parent, so the removed folder no longer
        // shows in it.
        if (desktopView != null && ((MainActivity) context).desktopView.appFolderWindow != null) {
            if (!viewItem.parentFolder.equals("Desktop")) {
                ((MainActivity) context).desktopView.removeView(((MainActivity) context).desktopView.appFolderWindow.getMenu());
                ((MainActivity) context).desktopView.createFolderWindow(viewItem.parentFolder);
            }
        }

    }

    private void renameItem() {
        // Renaming is handed entirely to the dialog, which receives the folder item and the
        // desktop view.
        new RenameFolderDialog(context, viewItem, desktopView, true).showDialog();
    }

    private void changeIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);
    }

    public void createMenu() {
        this.titleTv.setText(this.viewItem.label);
        ArrayList<MenuEntry> entries = new ArrayList<>();
        // The icon order must match the label order chosen below: index 3 pairs the new-folder
        // drawable with Add apps, and index 4 pairs the theme drawable with Change icon.
        int[] icons = {
                R.drawable.folder_icon,
                R.drawable.rename_active,
                R.drawable.remove,
                R.drawable.new_folder,
                R.drawable.change_theme_icon};

        // Exactly five entries; the same index picks both the label and the icon.
        for (int i = 0; i < 5; i++) {
            MenuEntry entry = null;

            if (i == 0) {
                entry = new MenuEntry();
                entry.label = context.getString(R.string.open);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry = new MenuEntry();
                entry.label = context.getString(R.string.rename);
                entry.icon = icons[i];
            } else if (i == 2) {
                entry = new MenuEntry();
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            } else if (i == 3) {
                entry = new MenuEntry();
                entry.label = context.getString(R.string.add_apps);
                entry.icon = icons[i];
            } else{
                entry = new MenuEntry();
                entry.label = context.getString(R.string.change_icon);
                entry.icon = icons[i];
            }
            entries.add(entry);
        }

        // Rows 0 to 3 use the plain layout; row 4, the last, uses the last-item layout and hides
        // its divider.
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
            // Each row's index is its tag and matches one case in onClick's switch.
            item.setTag(i);
            item.setOnClickListener(this);
        }
    }

    public void hideMenu() {
        // Clearing the rows stops a later createMenu from stacking a second set onto this one.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0: // desktopShortcut open
                    openItem();
                    break;

                case 1: // desktopShortcut rename
                    renameItem();
                    break;

                case 2: // desktopShortcut remove
                    removeItem();
                    break;

                case 3: // add apps
                    addApps();
                    break;

                case 4: //change icon
                    changeIcon();
                    break;

            }
        } else {
            // Reached only from the info icon, whose tag is -1.
            startInfoActivity();
        }
        // Every tap, action or info icon, closes the menu.
        hideMenu();
    }

    public void showMenu(int startX, int startY) {
        // The fade starts before the view is made visible and placed; setX and setY use
        // coordinates inside the parent.
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_scale_up);
        viewContainer.startAnimation(fadeIn);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(startX);
        viewContainer.setY(startY);
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Same setup as the three-argument constructor, plus a listener that openItem notifies before
     * it opens the folder window.
     */
    public FolderMenu(Context context, LauncherItem viewItem, DesktopView desktopView, ItemClickListener onViewClickListener) {
        this.viewItem = viewItem;
        this.desktopView = desktopView;
        this.context = context;
        this.mOnViewClickListener = onViewClickListener;
        this.viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        this.menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoIcon = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoIcon.setOnClickListener(this);
        infoIcon.setTag(-1);
        menu.removeAllViews();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}
