/*
 * Builds the desktop's long-press menu as a grid of fourteen entries covering themes, lock screen,
 * colors, camera, wallpapers, gallery, widgets, adding and removing pages, desktop icons, folders,
 * refresh and settings. createMenu pairs each grid position with a label and icon and installs an
 * adapter whose clicks go to onClick, where the position selects an action. Most actions start an
 * Activity, open a dialog or call into MainActivity, to which the context is cast. After any
 * action, hideMenu asks the DesktopView to hide its menu and then hides this panel.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.ColorsActivity;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.activity.ThemesActivity;
import com.calroro.computerlauncher2.adapters.MenuGridAdapter;
import com.calroro.computerlauncher2.background.WallpapersCategoryActivity;
import com.calroro.computerlauncher2.dialogs.ConfirmBackupRestoreDialog;
import com.calroro.computerlauncher2.dialogs.CreateFolderDialog;
import com.calroro.computerlauncher2.dialogs.DesktopShortcutsDialog;
import com.calroro.computerlauncher2.dialogs.GridRefreshDialog;
import com.calroro.computerlauncher2.dialogs.LauncherWidgetsDialog;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.github.dhaval2404.imagepicker.ImagePicker;

import app.callback.OkListener;
import helpers.AppDataStore;
import desktop.CustomViews.DesktopView;
import fenrovel.MenuEntry;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class LongPressMenu {
    /**
     * Must be a MainActivity at runtime, since several actions cast it to call launcher methods.
     */
    private final Activity context;
    private final View viewContainer;
    private final GridView gv_long_press;
    private final DesktopView desktopView;

    public LongPressMenu(Activity context, DesktopView desktopView) {
        this.desktopView = desktopView;
        this.context = context;
        // Inflated without a parent; getMenu hands it to the owner to attach.
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.long_press_menu, null, false);
        gv_long_press = viewContainer.findViewById(R.id.gv_long_press);
    }

    private void camera() {
        ImagePicker.Companion.with(context)
                .cameraOnly()  //User can only capture image using Camera
                .start();
    }

    /**
     * Request code 19 lets the Activity tell this result apart from themes (20) and wallpapers
     * (22). Each of these launches uses the same slide-in transition and then calls
     * MainActivity.requestNewInterstitial with false.
     */
    private void colors() {
        Intent choose = new Intent(context, ColorsActivity.class);
        context.startActivityForResult(choose, 19);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Without storage permission, this only requests it through EasyPermissions with code 41 and
     * the gallery rationale, so the gallery does not open on that tap. With permission, it opens
     * the gallery using MainActivity's request code.
     */
    private void gallery() {
        if (!AppUtils.hasPermissions(context, MainActivity.STORAGE_PERMISSION)) {
            EasyPermissions.requestPermissions(context, context.getString(R.string.rationale_gallery_storage), 41, MainActivity.STORAGE_PERMISSION);
        } else {
            AppUtils.openGallery(context, MainActivity.REQUEST_GALLERY);
        }
    }

    /**
     * Opens ThemesActivity on tab 1 with a plain startActivity, so no result comes back. themes()
     * instead uses tab 0 and request code 20.
     */
    private void lockScreen() {
        Intent tolockscreen = new Intent(context, ThemesActivity.class).putExtra("tab_pos", 1);
        context.startActivity(tolockscreen);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Passes the saved grid position and false to the refresh dialog.
     */
    private void refreshDesktopView() {
        int gridPos = AppPreferences.getGridPos(context);
        new GridRefreshDialog(context, gridPos, false).showDialog();
    }

    /**
     * Any exception from MainActivity.selectWidget is caught and reported with a toast, so it does
     * not propagate out of the menu.
     */
    private void systemWidgets() {
        try {
            ((MainActivity) context).selectWidget();
        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
        }
    }

    private void themes() {
        Intent themes = new Intent(context, ThemesActivity.class);
        themes.putExtra("tab_pos", 0);
        context.startActivityForResult(themes, 20);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    private void wallpaper() {
        Intent wallpapers = new Intent(context, WallpapersCategoryActivity.class);
        context.startActivityForResult(wallpapers, 22);
        context.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        ((MainActivity) context).requestNewInterstitial(false);
    }

    /**
     * Array order is the contract: position i in arrImage, the label picked by the if-chain and
     * case i in onClick must describe the same action. Example: position 8 gets the add_page icon
     * and label, and tapping it runs AppDataStore.addPage. The final else covers position 13,
     * settings.
     */
    public void createMenu() {
        int[] arrImage = {
                R.drawable.theme_icon_pack,
                R.drawable.lock_screen_icon,
                R.drawable.colors_icon,
                R.drawable.camera_menu_icon,
                R.drawable.wallpaper_icon,
                R.drawable.gallery_icon_menu,
                R.drawable.widget_icon,
                R.drawable.launcher_widget_icon,
                R.drawable.add_page,
                R.drawable.remove_page,
                R.drawable.desktop_menu,
                R.drawable.folder_icon,
                R.drawable.refresh_desktop,
                R.drawable.settings_icon};
        ArrayList<MenuEntry> arrMenuEntries = new ArrayList<>();
        for (int i = 0; i < arrImage.length; i++) {
            MenuEntry menuEntry = new MenuEntry();
            if (i == 0) {
                menuEntry.label = context.getString(R.string.themes);
                menuEntry.icon = arrImage[i];
            } else if (i == 1) {
                menuEntry.label = context.getString(R.string.lock_screen);
                menuEntry.icon = arrImage[i];
            } else if (i == 2) {
                menuEntry.label = context.getString(R.string.colors);
                menuEntry.icon = arrImage[i];
            } else if (i == 3) {
                menuEntry.label = context.getString(R.string.camera);
                menuEntry.icon = arrImage[i];
            } else if (i == 4) {
                menuEntry.label = context.getString(R.string.wallpapers);
                menuEntry.icon = arrImage[i];
            } else if (i == 5) {
                menuEntry.label = context.getString(R.string.gallery);
                menuEntry.icon = arrImage[i];
            } else if (i == 6) {
                menuEntry.label = context.getString(R.string.system_widget);
                menuEntry.icon = arrImage[i];
            } else if (i == 7) {
                menuEntry.label = context.getString(R.string.launcher_widget);
                menuEntry.icon = arrImage[i];
            } else if (i == 8) {
                menuEntry.label = context.getString(R.string.add_page);
                menuEntry.icon = arrImage[i];
            } else if (i == 9) {
                menuEntry.label = context.getString(R.string.remove_page);
                menuEntry.icon = arrImage[i];
            } else if (i == 10) {
                menuEntry.label = context.getString(R.string.desktop_icons);
                menuEntry.icon = arrImage[i];
            } else if (i == 11) {
                menuEntry.label = context.getString(R.string.create_folder);
                menuEntry.icon = arrImage[i];
            } else if (i == 12) {
                menuEntry.label = context.getString(R.string.refresh_desktop);
                menuEntry.icon = arrImage[i];
            } else {
                menuEntry.label = context.getString(R.string.settings_launcher);
                menuEntry.icon = arrImage[i];
            }
            arrMenuEntries.add(menuEntry);
        }
        // Each call sets a fresh adapter, so calling createMenu again replaces the grid's entries
        // instead of adding to them.
        MenuGridAdapter adapter = new MenuGridAdapter(context, arrMenuEntries);
        gv_long_press.setAdapter(adapter);
        gv_long_press.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onClick(i);
            }
        });

    }

    /**
     * Hides the DesktopView's menu first, then this panel; the grid keeps its adapter.
     */
    public void hideMenu() {
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * Receives the tapped grid position. hideMenu runs after every case, including those that open
     * dialogs whose work happens later.
     */
    public void onClick(int pos) {
        switch (pos) {
            case 0://open themes
                themes();
                break;
            case 1:
                lockScreen();
                break;
            case 2:
                colors();
                break;
            case 3:
                camera();
                break;
            case 4:
                wallpaper();
                break;
            case 5:
                gallery();
                break;
            case 6:
                systemWidgets();
                break;
            case 7:
                launcherWidgets();
                break;
            case 8:
                AppDataStore.addPage(context);
                break;
            case 9:
                // Removing a page needs at least two pages; with a count of 1, a toast reports the
                // limit. Otherwise a confirmation dialog appears, and the page is removed only in
                // onOk, after the menu has already been hidden.
                if (AppPreferences.getPageCount(context) > 1) {
                    new ConfirmBackupRestoreDialog(context, "delete_page_confirmation", 0, new OkListener() {
                        @Override
                        public void onOk() {
                            AppDataStore.removePage(LongPressMenu.this.context);
                        }
                    }).showDialog();

                } else {
                    Toast.makeText(context, "Minimum desktop page limit reached", Toast.LENGTH_LONG).show();
                }
                break;
            case 10:
                desktopIcons();
                break;
            case 11:
                createFolder();
                break;
            case 12:
                refreshDesktopView();
                break;
            case 13:
                ((MainActivity) context).openLauncherSettings();
                break;
        }
        hideMenu();
    }

    /**
     * Animates and shows the panel, then places its top-left corner at (x, y) in the parent's
     * coordinates.
     */
    public void showMenu(int x, int y) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_scale_up);
        viewContainer.startAnimation(anim);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    private void createFolder() {
        new CreateFolderDialog(context, desktopView).showDialog();
    }

    private void desktopIcons() {
        new DesktopShortcutsDialog(context).showDialog();
    }

    private void launcherWidgets() {
        new LauncherWidgetsDialog(context).showDialog();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Shows a fixed toast and does nothing else.
     */
    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}
