/*
 * Lets the user choose which built-in launcher icons appear on the desktop page now shown, and
 * applies the choice when OK is pressed. On opening, it reads the active theme's icon names,
 * checks each toggle whose icon is already on the page, and sets a counter to the page's empty
 * slots. Each toggle click then lowers or raises that counter. OK compares every toggle with its
 * starting state, removes the icons that were unchecked, adds the ones newly checked through the
 * hosting activity, and closes the dialog. If the counter is below zero, OK only shows a limit
 * toast, and any dismissal calls the activity's setFlags.
 */
package com.calroro.computerlauncher2.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import fenrovel.LauncherItem;
import folders.ViewItem;

/**
 * Create one instance with the hosting MainActivity as the context and call showDialog each time
 * the picker is needed. Every other part of the code casts the context to MainActivity, so any
 * other Context type fails with a ClassCastException when the dialog opens.
 */
public class DesktopShortcutsDialog {
    /**
     * Used for inflating, string lookups and preferences, and cast to MainActivity to reach the
     * desktop pager, the theme list and the add and remove calls.
     */
    private final Context context;
    /**
     * Running count of slots still free on the current page once the pending toggle changes are
     * counted. It starts at the page's empty-slot count and may drop below zero, which is the
     * state that blocks OK.
     */
    private int freeShortcutSpace;

    /**
     * Icon names taken from the active theme's entries, one per built-in icon. Each is null when
     * no theme package is set or the theme has no matching entry. Each is passed to the themed
     * LauncherItem constructor when that icon is added.
     */
    private String lockedAppsIconName,
            HiddenAppsIconName,
            launcherSettingsIconName,
            wallpaperIconName,
            recycleBinIconName,
            themeIconName,
            thisPcIconName,
            networkIconName,
            userIconName,
            themePkgName,
            flashIconName,
            boosterIconName;

    /**
     * Set to true while the dialog opens for each icon already on the current page. On OK they are
     * compared with the toggles so that only changed icons are added or removed. showDialog clears
     * them first.
     */
    boolean isUserPresent = false,
            isThisPcPresent = false,
            isRecycleBinPresent = false,
            isNetworkPresent = false,
            isThemesPresent = false,
            isSettingPresent = false,
            isWallpaperPresent = false,
            isLockedAppsPresent = false,
            isHiddenAppsPresent = false,
            isFlashPresent = false,
            isBoosterPresent = false;

    /**
     * Only stores the context. Nothing is read from the desktop until showDialog runs.
     */
    public DesktopShortcutsDialog(Context context){
        this.context = context;
        freeShortcutSpace = 0;
    }


    /**
     * Builds and shows the dialog for whichever desktop page the pager shows at call time. The
     * order matters: first reset state, then load theme names, then mark present icons, then count
     * empty slots, and only then attach the listeners.
     */
    public void showDialog(){
        // The same instance is reused across openings. Clearing the counter, flags and icon names
        // here keeps the previous opening's toggles or theme from leaking into this one.
        freeShortcutSpace = 0;
        isUserPresent = isThisPcPresent = isRecycleBinPresent = isNetworkPresent = isThemesPresent = isSettingPresent = false;
        isWallpaperPresent = isLockedAppsPresent = isHiddenAppsPresent = isFlashPresent = isBoosterPresent = false;
        lockedAppsIconName = HiddenAppsIconName = launcherSettingsIconName = wallpaperIconName = recycleBinIconName = themeIconName = null;
        thisPcIconName = networkIconName = userIconName = flashIconName = boosterIconName = null;
        // Captured once per opening. A null value means no theme package is selected, and then the
        // loop below is skipped and every icon name stays null.
        themePkgName = AppPreferences.getPkgName(context);
        // The theme wrapper styles the Material dialog with the custom alert style, not the
        // activity's theme.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.desktop_shortcuts_dialog_layout, null);
        builder.setTitle("Select Desktop Icons");
        // Not cancelable, so back presses and outside touches do nothing. The dialog closes only
        // through Cancel, or through OK when the slot count allows it.
        builder.setCancelable(false);
        builder.setView(view);
        ToggleButton cb_this_pc = view.findViewById(R.id.cb_this_pc);
        ToggleButton cb_user = view.findViewById(R.id.cb_user);
        ToggleButton cb_recycle_bin = view.findViewById(R.id.cb_recycle_bin);
        ToggleButton cb_network = view.findViewById(R.id.cb_network);
        ToggleButton cb_theme = view.findViewById(R.id.cb_theme);
        ToggleButton cb_settings = view.findViewById(R.id.cb_settings);
        ToggleButton cb_wallpaper = view.findViewById(R.id.cb_wallpaper);
        ToggleButton cb_locked_apps = view.findViewById(R.id.cb_locked_apps);
        ToggleButton cb_hidden_apps = view.findViewById(R.id.cb_hidden_apps);
        ToggleButton cb_flash = view.findViewById(R.id.cb_flash);
        ToggleButton cb_booster = view.findViewById(R.id.cb_booster);

        // Each theme entry's pkgName is tested with contains against the keys in order, and only
        // the first key that matches in the chain is used. If two entries match the same key, the
        // later one overwrites the earlier name. An entry that matches no key is ignored.
        if(themePkgName!=null){
            for(int i=0;i<((MainActivity)context).themeInfo.size();i++){
                if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.user")){
                    userIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.this.pc")){
                    thisPcIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.recycle.bin")){
                    recycleBinIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.network")){
                    networkIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.theme")){
                    themeIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("launcher_widget_setting")){
                    launcherSettingsIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("launcher_wallpaper")){
                    wallpaperIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("launcher_app_locked")){
                    lockedAppsIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("launcher_app_hidden")){
                    HiddenAppsIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("launcher_flash")){
                    flashIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("launcher_booster")){
                    boosterIconName = ((MainActivity)context).themeInfo.get(i).iconName;
                }
            }
        }


        // The icon counts as present when the lookup by label, the "Desktop" container, the item
        // type and the current page index returns at least one item. setChecked here does not fire
        // the click listeners, so marking present icons leaves freeShortcutSpace untouched.
        if (ViewItem.getItemByLabel(context.getString(R.string.user), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_user.setChecked(true);
            isUserPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.this_pc), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_this_pc.setChecked(true);
            isThisPcPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.recycle_bin), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_recycle_bin.setChecked(true);
            isRecycleBinPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.network), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_network.setChecked(true);
            isNetworkPresent = true;
        }
        // The theme icon is looked up by the literal label "Theme" and not by a string resource.
        // The remove call and the add calls below use the same literal, and all three must stay
        // equal or the icon will not be found again.
        if (ViewItem.getItemByLabel("Theme", "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_theme.setChecked(true);
            isThemesPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.launcher_settings), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_settings.setChecked(true);
            isSettingPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.wallpapers), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_wallpaper.setChecked(true);
            isWallpaperPresent = true;
        }
        // Locked and hidden apps are searched under their folder item types, not "SystemIcon".
        // Each lookup has to use the same type its add call gives the LauncherItem.
        if (ViewItem.getItemByLabel(context.getString(R.string.locked_apps), "Desktop", "LockedAppFolderIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_locked_apps.setChecked(true);
            isLockedAppsPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.hidden_apps), "Desktop", "HiddenAppFolderIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_hidden_apps.setChecked(true);
            isHiddenAppsPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.flash), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_flash.setChecked(true);
            isFlashPresent = true;
        }
        if (ViewItem.getItemByLabel(context.getString(R.string.booster), "Desktop", "SystemIcon",((MainActivity)context).view_pager_desktop.getCurrentItem()).size() > 0) {
            cb_booster.setChecked(true);
            isBoosterPresent = true;
        }

        // Taken after the presence checks, so it holds only truly empty slots. Icons already on
        // the page are not counted here; unchecking one of them later adds its slot back through
        // the listener.
        freeShortcutSpace = ViewItem.getEmptySlots("Desktop",((MainActivity)context).view_pager_desktop.getCurrentItem()).size();


        // A ToggleButton flips its checked state before the click listener runs, so isChecked
        // reports the new state. Turning a toggle on uses one slot and turning it off gives one
        // back. Example: with 2 empty slots and This PC absent, checking it leaves 1, and
        // unchecking it again restores 2.
        cb_this_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_this_pc.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;


            }
        });

        // The same one-slot bookkeeping as the This PC toggle. Because present icons start
        // checked, turning one off and back on nets zero, so they never use a slot twice.
        cb_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_user.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_recycle_bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_recycle_bin.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_network.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_theme.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_settings.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_wallpaper.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        // Locked and hidden app folders take a desktop slot like any system icon and are counted
        // the same way.
        cb_locked_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_locked_apps.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_hidden_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_hidden_apps.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        cb_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_flash.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });

        // The last toggle follows the same rule. With these eleven listeners, freeShortcutSpace
        // always equals the starting empty slots minus newly checked icons plus unchecked present
        // icons.
        cb_booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_booster.isChecked()) {
                    freeShortcutSpace--;
                } else
                    freeShortcutSpace++;

            }
        });



        // Cancel applies nothing; the toggle changes and the counter are dropped. The dismiss
        // listener attached below still runs, so setFlags is called on this path too.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Kept as a plain listener and wired to the button after show. This lets the handler
        // decide whether to dismiss, instead of the builder closing the dialog on every OK press.
        final DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A negative count means more icons were chosen than the page has free slots.
                // Nothing is changed and the toast is shown instead, with the dialog left open.
                if(freeShortcutSpace>=0) {
                    // Local per press, so a blocked press followed by a valid one starts clean.
                    // For each icon, at most one of its added or removed flags becomes true.
                    boolean isUserAdded = false, isUserRemoved = false,
                            isThisPcAdded = false, isThisPcRemoved = false,
                            isRecycleBinAdded = false, isRecycleBinRemoved = false,
                            isNetworkAdded = false, isNetworkRemoved = false,
                            isThemesAdded = false, isThemesRemoved = false,
                            isSettingAdded = false, isSettingRemoved = false,
                            isWallpaperAdded = false, isWallpaperRemoved = false,
                            isLockedAppsAdded = false, isLockedAppRemoved = false,
                            isHiddenAppsAdded = false, isHiddenAppRemoved = false,
                            isFlashAdded = false, isFlashRemoved = false,
                            isBoosterAdded = false, isBoosterRemoved = false;


                    // An icon whose toggle ends where it started sets neither flag and is left
                    // alone. Example: User present and still checked changes nothing, while User
                    // present and unchecked is marked for removal.
                    if (cb_user.isChecked() && !isUserPresent) {
                        isUserAdded = true;
                    } else if (!cb_user.isChecked() && isUserPresent) {
                        isUserRemoved = true;
                    }

                    if (cb_this_pc.isChecked() && !isThisPcPresent) {
                        isThisPcAdded = true;
                    } else if (!cb_this_pc.isChecked() && isThisPcPresent) {
                        isThisPcRemoved = true;
                    }

                    if (cb_recycle_bin.isChecked() && !isRecycleBinPresent) {
                        isRecycleBinAdded = true;
                    } else if (!cb_recycle_bin.isChecked() && isRecycleBinPresent) {
                        isRecycleBinRemoved = true;
                    }

                    if (cb_network.isChecked() && !isNetworkPresent) {
                        isNetworkAdded = true;
                    } else if (!cb_network.isChecked() && isNetworkPresent) {
                        isNetworkRemoved = true;
                    }

                    if (cb_theme.isChecked() && !isThemesPresent) {
                        isThemesAdded = true;
                    } else if (!cb_theme.isChecked() && isThemesPresent) {
                        isThemesRemoved = true;
                    }

                    if (cb_settings.isChecked() && !isSettingPresent) {
                        isSettingAdded = true;
                    } else if (!cb_settings.isChecked() && isSettingPresent) {
                        isSettingRemoved = true;
                    }

                    if (cb_wallpaper.isChecked() && !isWallpaperPresent) {
                        isWallpaperAdded = true;
                    } else if (!cb_wallpaper.isChecked() && isWallpaperPresent) {
                        isWallpaperRemoved = true;
                    }

                    if (cb_locked_apps.isChecked() && !isLockedAppsPresent) {
                        isLockedAppsAdded = true;
                    } else if (!cb_locked_apps.isChecked() && isLockedAppsPresent) {
                        isLockedAppRemoved = true;
                    }

                    if (cb_hidden_apps.isChecked() && !isHiddenAppsPresent) {
                        isHiddenAppsAdded = true;
                    } else if (!cb_hidden_apps.isChecked() && isHiddenAppsPresent) {
                        isHiddenAppRemoved = true;
                    }

                    if (cb_flash.isChecked() && !isFlashPresent) {
                        isFlashAdded = true;
                    } else if (!cb_flash.isChecked() && isFlashPresent) {
                        isFlashRemoved = true;
                    }
                    // After these checks, the booster pair and the ten pairs above hold the whole
                    // difference between the page as it was at opening and the toggles now.
                    if (cb_booster.isChecked() && !isBoosterPresent) {
                        isBoosterAdded = true;
                    } else if (!cb_booster.isChecked() && isBoosterPresent) {
                        isBoosterRemoved = true;
                    }
                    // All removals run before any additions. The counter already credited the
                    // slots of unchecked icons, and this order frees them before the new icons are
                    // placed. Each removal passes the label and the same key string used when that
                    // icon is added.
                    if (isUserRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.user), "computer.user");
                    if (isThisPcRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.this_pc), "computer.this.pc");
                    if (isRecycleBinRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.recycle_bin), "computer.recycle.bin");
                    if (isNetworkRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.network), "computer.network");
                    if (isThemesRemoved)
                        ((MainActivity)context).removeSysIconShortcut("Theme", "computer.theme");
                    if (isSettingRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.launcher_settings), "launcher_widget_setting");
                    if (isWallpaperRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.wallpapers), "launcher_wallpaper");
                    if (isLockedAppRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.locked_apps), "launcher_app_locked");
                    if (isHiddenAppRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.hidden_apps), "launcher_app_hidden");
                    if (isFlashRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.flash), "launcher_flash");
                    // The booster removal uses the same label and key as its add call below, so an
                    // icon added here can later be found and removed.
                    if (isBoosterRemoved)
                        ((MainActivity)context).removeSysIconShortcut(context.getString(R.string.booster), "launcher_booster");

                    // The theme preference is read again here rather than reusing themePkgName.
                    // When it is set, the themed constructor receives the package and the icon
                    // name found at opening; otherwise the shorter constructor is used with the
                    // same label, type, name, key and page.
                    if (isUserAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.user), "SystemIcon", "user", "computer.user", true, false,themePkgName,userIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.user), "SystemIcon", "user", "computer.user", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    if (isThisPcAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc", true, false,themePkgName,thisPcIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }

                    // The recycle bin has two variants, chosen by checkIfEmpty. The themed
                    // variants pass the literal names "rec_empty" and "rec_fill" instead of
                    // recycleBinIconName, so the theme loop's recycle bin value is not used when
                    // adding.
                    if (isRecycleBinAdded) {
                        if(AppPreferences.getPkgName(context)!=null) {
                            if (((MainActivity) context).checkIfEmpty())
                                ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin", "computer.recycle.bin", true, false,themePkgName,"rec_empty", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                            else
                                ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin_filled", "computer.recycle.bin", true, false,themePkgName,"rec_fill", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        }else {
                            if (((MainActivity) context).checkIfEmpty())
                                ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin", "computer.recycle.bin", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                            else
                                ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin_filled", "computer.recycle.bin", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        }
                    }
                    // The network icon follows the same pattern as User and This PC: the themed
                    // constructor only when a theme package is set, and the plain one otherwise.
                    if (isNetworkAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.network), "SystemIcon", "network_icon", "computer.network", true, false,themePkgName,networkIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.network), "SystemIcon", "network_icon", "computer.network", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }

                    // Uses the same "Theme" literal as the lookup and the removal above, so a
                    // theme icon added here is found as present the next time the dialog opens.
                    if (isThemesAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem("Theme", "SystemIcon", "themes_desktop_icon", "computer.theme", true, false,themePkgName,themeIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem("Theme", "SystemIcon", "themes_desktop_icon", "computer.theme", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    // The launcher settings icon is keyed by "launcher_widget_setting", the same
                    // substring the theme loop matched, so its theme icon name lines up with this
                    // key.
                    if (isSettingAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.launcher_settings), "SystemIcon", "widget_setting", "launcher_widget_setting", true, false,themePkgName,launcherSettingsIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.launcher_settings), "SystemIcon", "widget_setting", "launcher_widget_setting", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }

                    // If the theme had no wallpaper entry, wallpaperIconName is still null here
                    // and is passed to the themed constructor as null.
                    if (isWallpaperAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.wallpapers), "SystemIcon", "widget_wallpaper", "launcher_wallpaper", true, false,themePkgName,wallpaperIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.wallpapers), "SystemIcon", "widget_wallpaper", "launcher_wallpaper", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    // Locked apps are added with the folder item type, which matches the type the
                    // presence check searched under. If that type changed, the icon would not be
                    // seen as present on the next opening.
                    if (isLockedAppsAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.locked_apps), "LockedAppFolderIcon", "locked_app_folder", "launcher_app_locked", true, false,themePkgName,lockedAppsIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.locked_apps), "LockedAppFolderIcon", "locked_app_folder", "launcher_app_locked", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    // The hidden apps folder works the same way as locked apps: it has its own
                    // folder type and the "launcher_app_hidden" key used by both the theme loop
                    // and the removal.
                    if (isHiddenAppsAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.hidden_apps), "HiddenAppFolderIcon", "hidden_apps_folder", "launcher_app_hidden", true, false,themePkgName,HiddenAppsIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.hidden_apps), "HiddenAppFolderIcon", "hidden_apps_folder", "launcher_app_hidden", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    // Flash and booster are added as system icons keyed by the same substrings the
                    // theme loop matched, so each receives the icon name that loop found.
                    if (isFlashAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.flash), "SystemIcon", "widget_flash", "launcher_flash", true, false,themePkgName,flashIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.flash), "SystemIcon", "widget_flash", "launcher_flash", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    // This is the last addition. Every new item is placed on the page index read
                    // at this moment, which is the page the presence checks and the slot count
                    // used.
                    if (isBoosterAdded) {
                        if(AppPreferences.getPkgName(context)!=null)
                        ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.booster), "SystemIcon", "widget_booster", "launcher_booster", true, false,themePkgName,boosterIconName, ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                        else
                            ((MainActivity) context).addShortcut(new LauncherItem(context.getString(R.string.booster), "SystemIcon", "widget_booster", "launcher_booster", ((MainActivity)context).view_pager_desktop.getCurrentItem()));
                    }
                    // Dismissing triggers the dismiss listener. Over the limit the dialog is not
                    // dismissed, so the toggles can be corrected.
                    dialog.dismiss();

                }else
                    Toast.makeText(context, context.getString(R.string.shortcut_limit), Toast.LENGTH_LONG).show();
            }
        };
        // A null listener still makes the builder create the OK button. Its click handling is
        // replaced right after show.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        // AlertDialog buttons exist only once the dialog is shown, so show must come before
        // getButton or getButton returns null.
        dialog.show();
        // Set on the button itself, so OK does not close the dialog on its own.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onOk.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        // Attached after creation, so it covers every close: Cancel and a successful OK both end
        // in setFlags on the activity, while a blocked OK does not close the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
