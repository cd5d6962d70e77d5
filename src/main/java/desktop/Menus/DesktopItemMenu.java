/*
 * Builds and drives a floating context menu for one desktop or folder app item. It is inflated
 * once as a detached view that the owner fetches with getMenu and attaches. createMenu stores the
 * item, sets the title and appends six entry rows whose 0-based positions are their view tags, and
 * showMenu fades the panel in at a given spot. onClick maps a tag to an action, then hideMenu
 * clears the rows and hides the panel. The actions are open, rename, remove or unlock, uninstall,
 * change icon, and tint or pin to taskbar. Tapping the header (tag -1) opens the system
 * app-details screen instead.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.dialogs.ChangeIconDialog;
import com.calroro.computerlauncher2.dialogs.ColorPickerDialog;
import com.calroro.computerlauncher2.dialogs.RenameFolderDialog;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.util.AppPreferences;

import helpers.AppDataStore;
import desktop.CustomViews.DesktopView;
import fenrovel.LauncherItem;
import fenrovel.MenuEntry;
import folders.ViewItem;
import listeners.ItemClickListener;

import java.util.ArrayList;

public class DesktopItemMenu implements View.OnClickListener {
    private final Activity context;
    private final LinearLayout menu;
    private final TextView titleTv;
    private final View viewContainer;
    /**
     * Together with the item's own lock flag, this decides whether entry 2 unlocks or removes;
     * getAppMenu and removeItem test the same pair, so they must stay in step.
     */
    private final boolean isLockedAppsFolder;
    private final DesktopView desktopView;
    private final ItemClickListener onViewItemClickListener;
    /**
     * Set by createMenu and read by every action, so createMenu must run before any click reaches
     * onClick.
     */
    private LauncherItem viewItem;

    public DesktopItemMenu(Activity context, boolean isLockedAppsFolder, DesktopView desktopView, ItemClickListener onViewItemClickListener) {
        this.context = context;
        this.isLockedAppsFolder = isLockedAppsFolder;
        this.desktopView = desktopView;
        this.onViewItemClickListener = onViewItemClickListener;
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        LinearLayout infoLayout = viewContainer.findViewById(R.id.ll_main);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoLayout.setOnClickListener(this);
        // Tag -1 marks the header so onClick can tell it apart from the entry rows, whose tags
        // start at 0.
        infoLayout.setTag(-1);

        menu.removeAllViews();
    }

    /**
     * The icon picker opens only when a theme package is saved and MainActivity has loaded at
     * least one themed icon; otherwise a toast asks the user to apply a theme first. The cast
     * means this menu must be hosted by MainActivity.
     */
    private void changeIcon() {
        String themePkgName = AppPreferences.getPkgName(context);
        if (themePkgName != null && ((MainActivity) context).themeAppIcons.size() > 0) {
            new ChangeIconDialog(context, viewItem).showDialog();
        } else {
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns six entries in a fixed order that onClick's switch depends on: open, rename,
     * remove-or-unlock, uninstall, change icon, then a last entry that depends on the item. A
     * masked item in the "Desktop" folder gets tint; any other item gets pin to taskbar.
     */
    private ArrayList<MenuEntry> getAppMenu() {
        int arrImage[];
        String arrLabel[];
        if (viewItem.useMask && viewItem.parentFolder.equals("Desktop")) {
            // Example: a masked Desktop item that is locked and shown from the locked-apps folder
            // gets "unlock app" at position 2; if either flag is false it gets "remove".
            if (viewItem.isLocked && isLockedAppsFolder) {
                arrImage = new int[]{R.drawable.folder_icon,
                        R.drawable.rename_active,
                        R.drawable.unlocked_icon,
                        R.drawable.uninstall,
                        R.drawable.change_theme_icon,
                        R.drawable.tint};

                arrLabel = new String[]{context.getString(R.string.open), context.getString(R.string.rename),
                        context.getString(R.string.unlock_app), context.getString(R.string.uninstall), context.getString(R.string.change_icon), context.getString(R.string.tint_color)};
            } else {
                arrImage = new int[]{R.drawable.folder_icon,
                        R.drawable.rename_active,
                        R.drawable.remove,
                        R.drawable.uninstall,
                        R.drawable.change_theme_icon,
                        R.drawable.tint};

                arrLabel = new String[]{context.getString(R.string.open), context.getString(R.string.rename),
                        context.getString(R.string.remove), context.getString(R.string.uninstall), context.getString(R.string.change_icon), context.getString(R.string.tint_color)};
            }
        } else {
            arrImage = new int[]{R.drawable.folder_icon,
                    R.drawable.rename_active,
                    viewItem.isLocked && isLockedAppsFolder ? R.drawable.unlocked_icon : R.drawable.remove,
                    R.drawable.uninstall,
                    R.drawable.change_theme_icon,
                    R.drawable.taskbar_transparency_icon};

            arrLabel = new String[]{context.getString(R.string.open), context.getString(R.string.rename),
                    context.getString(viewItem.isLocked && isLockedAppsFolder ? R.string.unlock_app : R.string.remove), context.getString(R.string.uninstall), context.getString(R.string.change_icon), context.getString(R.string.pin_taskbar_app)};
        }


        // Labels and icons are paired by index and the count comes from the label array, so both
        // arrays must have the same length.
        ArrayList<MenuEntry> arrMenuEntries = new ArrayList<>();
        for (int i = 0; i < arrLabel.length; i++) {
            MenuEntry menuEntry = new MenuEntry();
            menuEntry.label = arrLabel[i];
            menuEntry.icon = arrImage[i];
            arrMenuEntries.add(menuEntry);
        }

        return arrMenuEntries;
    }

    /**
     * A locked item in the locked-apps folder only opens the lock dialog with "unlock_app".
     * Otherwise the stored item is deleted and the in-memory one becomes an empty slot: its type
     * is set to "AppEmpty", its rename text is cleared, and its icon is recycled and dropped. The
     * listener is then called with (0, 0).
     */
    private void removeItem() {
        if (viewItem.isLocked && isLockedAppsFolder) {
            removeLockedApp("unlock_app", new AppDetail(viewItem.mID, viewItem.userId, viewItem.label, viewItem.pkg, viewItem.infoName, viewItem.isHidden, viewItem.isLocked, viewItem.isCurrentUser, viewItem.pageNo));
        } else {
            ViewItem.deleteItem(viewItem);

            viewItem.type = "AppEmpty";
            viewItem.rename = "";
            if (viewItem.icon != null) {
                viewItem.icon.recycle();
                viewItem.icon = null;
            }
            onViewItemClickListener.onItemClick(0, 0);
        }
    }

    /**
     * Appends one row per entry without clearing first, so hideMenu must have run since the last
     * fill. The last row uses its own layout with the divider made invisible, which keeps its
     * space. Example: six entries give rows tagged 0–4 from menu_item and row 5 from
     * last_desktop_menu_item.
     */
    public void createMenu(LauncherItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(viewItem.label);

        ArrayList<MenuEntry> arrMenuEntries = getAppMenu();

        for (int i = 0; i < arrMenuEntries.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View menuEntryView;
            if (i < arrMenuEntries.size() - 1) {
                menuEntryView = inflater.inflate(R.layout.menu_item, null, false);
            } else {
                menuEntryView = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            TextView itemLabel = menuEntryView.findViewById(R.id.item_text);
            itemLabel.setText(arrMenuEntries.get(i).label);
            View iconIv = menuEntryView.findViewById(R.id.item_image);
            iconIv.setBackgroundResource(arrMenuEntries.get(i).icon);
            menu.addView(menuEntryView);
            if (i == arrMenuEntries.size() - 1) {
                menuEntryView.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            menuEntryView.setTag(i);
            menuEntryView.setOnClickListener(this);
        }
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every click, the header included, ends in hideMenu below, so the panel also closes when
        // the action only opens a dialog or shows a toast.
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0://open
                    open();
                    break;
                case 1:
                    rename();
                    break;
                case 2:
                    removeItem();
                    break;
                case 3:
                    unInstallApp();
                    break;
                case 4:
                    changeIcon();
                    break;
                case 5:
                    // This repeats the condition getAppMenu used for entry 5, so the action
                    // matches the label shown. A masked Desktop item gets tinted; any other item
                    // is converted to an app detail and pinned to the taskbar.
                    if (viewItem.useMask && viewItem.parentFolder.equals("Desktop")) {
                        tint();
                    } else {
                        ((MainActivity) context).pinToTaskbar(AppDataStore.convertViewItemToAppDetail(viewItem));

                    }
                    break;
            }
        } else {
            startInfoActivity(viewItem.pkg);
        }
        hideMenu();
    }

    public void showMenu(int x, int y) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_scale_up);
        viewContainer.startAnimation(anim);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    /**
     * Builds a new launcher item of type "AppIcon" from this item's user, label, package and info
     * name, copying its lock and current-user flags. MainActivity receives it with an empty string
     * as the second argument.
     */
    private void open() {
        ((MainActivity) context).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(viewItem.userId,
                        viewItem.label, "AppIcon",
                        viewItem.pkg, viewItem.infoName,
                        false,
                        viewItem.isLocked, viewItem.isCurrentUser),
                "");
    }

    private void removeLockedApp(String action, AppDetail app) {
        new AppLockDialog(context, app, -1, action, onViewItemClickListener).showDialog();
    }

    private void rename() {
        new RenameFolderDialog(context, viewItem, desktopView, false).showDialog();
    }

    /**
     * The color picker opens only when tint is enabled in preferences; otherwise a toast points
     * the user to settings.
     */
    private void tint() {
        if (AppPreferences.getIsTintEnabled(context)) {
            new ColorPickerDialog(context, viewItem, "Choose tint color",
                    "desktopItemTintPicker").showDialog();
        } else {
            Toast.makeText(context, "Please enable tint from settings", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unlike remove, this checks only the item's lock flag, not isLockedAppsFolder. A locked item
     * always goes through the lock dialog with "uninstall_app". An unlocked one is stored in
     * MainActivity.appToBeDeleted before MainActivity starts the uninstall.
     */
    private void unInstallApp() {
        AppDetail app = new AppDetail(
                viewItem.mID,
                viewItem.userId,
                viewItem.label,
                viewItem.pkg,
                viewItem.infoName,
                viewItem.isHidden,
                viewItem.isLocked,
                viewItem.isCurrentUser,
                viewItem.pageNo);

        if (!viewItem.isLocked) {
            ((MainActivity) context).appToBeDeleted = app;
            ((MainActivity) context).uninstallApp(viewItem.pkg, onViewItemClickListener);
        } else {
            removeLockedApp("uninstall_app", app);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Opens the system details page for the package, for example "package:com.example.app", in a
     * new task. If starting it throws, the general installed-apps settings list opens instead.
     */
    private void startInfoActivity(String pkgName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + pkgName));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }
}
