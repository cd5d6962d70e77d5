/*
 * Runs the home screen as one activity: a pager of DesktopView pages, plus a taskbar, start menu,
 * action center and contacts panel shown and hidden by visibility, and an explorer fragment laid
 * over them. Desktop layout lives in ViewItem rows, and taskbar, recent, hidden and locked apps
 * live in DAO tables. Most actions write a row and then call a refresh method that rebuilds its
 * list from storage. Other activities, the uninstaller, widget binding and permission prompts
 * answer through onActivityResult and onRequestPermissionsResult by request code, and
 * appToBeDeleted and pendingWidgetId carry state from a request to its answer.
 */
package com.calroro.computerlauncher2.activity;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.ActiveAndroid;
import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.adapters.AppsListAdapter;
import com.calroro.computerlauncher2.adapters.ContactAdapter;
import com.calroro.computerlauncher2.adapters.NotificationAdapter;
import com.calroro.computerlauncher2.adapters.TaskBarAdapter;
import com.calroro.computerlauncher2.adapters.popup.PopupOptionsAdapter;
import com.calroro.computerlauncher2.background.WallpaperHelper;
import com.calroro.computerlauncher2.background.WallpapersCategoryActivity;
import com.calroro.computerlauncher2.contentobserver.ContactsObserver;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.dialogs.DeviceNameDialog;
import com.calroro.computerlauncher2.dialogs.WidgetSelectDialog;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.model.Contact;
import com.calroro.computerlauncher2.model.IconThemeConfig;
import com.calroro.computerlauncher2.model.NotificationItem;
import com.calroro.computerlauncher2.model.PackageItem;
import com.calroro.computerlauncher2.notifications.NotificationService;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.InterstitialAd;
import app.launcher.db.GestureDao;
import app.launcher.db.HiddenAppDao;
import app.launcher.db.HiddenAppInfo;
import app.launcher.db.LockedAppDao;
import app.launcher.db.LockedAppInfo;
import app.launcher.db.RecentAppDao;
import app.launcher.db.RecentAppInfo;
import app.launcher.db.TaskBarAppDao;
import app.launcher.db.TaskBarAppInfo;
import app.launcher.db.ThemeAppIcons;
import app.launcher.db.ThemeAppIconsDao;
import app.launcher.db.ThemeInfo;
import app.launcher.db.ThemeInfoDao;
import desktop.CustomViews.BatteryWidget;
import desktop.CustomViews.DesktopView;
import desktop.CustomViews.DesktopViewPager;
import desktop.CustomViews.DesktopViewPagerAdapter;
import desktop.CustomViews.MusicWidget;
import desktop.CustomViews.RamWidget;
import desktop.CustomViews.StorageWidget;
import desktop.CustomViews.TopViewDrawing;
import desktop.CustomViews.WidgetHost;
import fenrovel.LauncherItem;
import folders.ViewItem;
import helpers.AppDataStore;
import iconloader.PackageIconSource;
import listeners.ItemClickListener;

/**
 * The launcher's home screen: desktop pages, taskbar, start menu, action center, contacts panel
 * and the explorer. Desktop views, menus and dialogs reach the rest of the launcher through the
 * public members here.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * API 33 and later grant image access through READ_MEDIA_IMAGES, older versions through
     * READ_EXTERNAL_STORAGE.
     */
    public static final String[] STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The literal codes 19, 20, 22, 41 and 42 are also used in this class, and
     * ImagePicker.REQUEST_CODE shares a case with REQUEST_GALLERY. A new code must differ from all
     * of them.
     */
    public static final int REQUEST_GALLERY = 200, REQUEST_ADD_APPS = 43, REQUEST_UNINSTALL = 44,
            REQUEST_BIND_WIDGET = 45, REQUEST_CONFIGURE_WIDGET = 46, REQUEST_SETTINGS = 47;
    /**
     * Fixed id passed to WidgetHost; every widget id kept in pendingWidgetId and in saved widget
     * rows is allocated from this host.
     */
    private static final int WIDGET_HOST_ID = 1024;

    public DesktopViewPagerAdapter desktopViewPagerAdapter;
    public DesktopViewPager view_pager_desktop;
    /**
     * Always the page in view: set to page 0 in onCreate and replaced by the page listener, so
     * folders, menus and new widgets act on the visible page.
     */
    public DesktopView desktopView;
    public TopViewDrawing topViewDrawing;
    /**
     * Starts as 48 dp in pixels, then the task posted in onCreate replaces it with the pager's top
     * edge on screen.
     */
    public int taskbarHeight;
    public Bitmap iconBg, icon_mask, front_panel;
    public IconThemeConfig launcherParam;
    public BatteryWidget batteryWidget;
    public StorageWidget storageWidget;
    public RamWidget ramWidget;
    public MusicWidget mMusicWidget;
    public List<ThemeAppIcons> themeAppIcons = new ArrayList<>();
    public List<ThemeInfo> themeInfo = new ArrayList<>();
    /**
     * Must be set before the uninstaller starts. onResume and the REQUEST_UNINSTALL result both
     * drop the app's rows once the package is gone, and removal sets this back to null.
     */
    public AppDetail appToBeDeleted;
    public WidgetHost widgetHost;
    /**
     * The filtered list the start menu adapter shows; refilled in place from allApps, so the
     * adapter keeps the same list object.
     */
    public ArrayList<AppDetail> appsList = new ArrayList<>();
    public ArrayList<TaskBarAppInfo> taskbarApps = new ArrayList<>();
    /**
     * Shared with notificationAdapter and replaced in place by onNotificationsChanged.
     */
    public ArrayList<NotificationItem> notifications = new ArrayList<>();
    public NotificationAdapter notificationAdapter;
    /**
     * Shared with contactAdapter and handed to ContactsObserver, which receives the same list.
     */
    public ArrayList<Contact> contacts = new ArrayList<>();
    public ContactAdapter contactAdapter;

    /**
     * Every listed app after the hidden filter, sorted by label; filterApps copies the matches of
     * the search into appsList.
     */
    private final ArrayList<AppDetail> allApps = new ArrayList<>();
    /**
     * Keyed by app userId and holding only the sources of profiles other than the current user.
     * Both maps are given to AppsListAdapter and rebuilt by refreshStartMenu.
     */
    private final HashMap<String, PackageIconSource> userManagerHashMap = new HashMap<>();
    private final HashMap<String, AppDetail> appDetailHashMap = new HashMap<>();
    private View taskbar, startMenu, actionCenter, contactsPanel, fragmentContainer;
    private TaskBarAdapter taskBarAdapter;
    private AppsListAdapter appsListAdapter;
    private RecyclerView rvApps;
    private LinearLayout recentRow;
    private EditText etSearch;
    private ContactsObserver contactsObserver;
    /**
     * Called with (0, 0) after an uninstalled app's rows are removed; null when the caller wants
     * no notice.
     */
    private ItemClickListener uninstallListener;
    /**
     * Stays -1 until a widget id is allocated. It then carries the id across the bind and
     * configure answers, which arrive through onActivityResult.
     */
    private int pendingWidgetId = -1;
    /**
     * Only tracks what this activity set; it starts off on every creation, whatever the torch's
     * real state.
     */
    private boolean isTorchOn;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActiveAndroid must be set up before any ViewItem query or DAO below runs.
        ActiveAndroid.initialize(this);
        setContentView(R.layout.activity_main);
        taskbar = findViewById(R.id.taskbar);
        startMenu = findViewById(R.id.start_menu);
        actionCenter = findViewById(R.id.action_center);
        contactsPanel = findViewById(R.id.contacts_panel);
        fragmentContainer = findViewById(R.id.fragment_container);
        topViewDrawing = findViewById(R.id.topViewDrawing);
        view_pager_desktop = findViewById(R.id.view_pager_desktop);
        widgetHost = new WidgetHost(this, WIDGET_HOST_ID);
        // Masked icons are drawn on this square; a theme can give its own mask and front panel.
        iconBg = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        taskbarHeight = (int) AppUtils.convertDpToPixel(48, this);

        // Read before anything writes desktop rows, so default icons are added only when the
        // desktop table starts empty.
        boolean firstRun = ViewItem.getAllData("Desktop", "ASC").isEmpty();
        loadThemeData();
        // The adapter builds its page views up front. View 0 is read right after, so at least one
        // page is assumed.
        desktopViewPagerAdapter = new DesktopViewPagerAdapter(this, AppPreferences.getPageCount(this));
        view_pager_desktop.setAdapter(desktopViewPagerAdapter);
        desktopView = desktopViewPagerAdapter.views.get(0);
        view_pager_desktop.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards against a page index that has no built view.
                if (position < desktopViewPagerAdapter.views.size())
                    desktopView = desktopViewPagerAdapter.views.get(position);
            }
        });
        // setupStartMenu assigns etSearch, which hidePanels uses, so these setups must finish
        // before any back press or resume reaches hidePanels.
        setupTaskbar();
        setupStartMenu();
        setupActionCenter();
        setupContacts();
        // Posted so it runs after the first layout pass, when getLocationOnScreen returns the
        // pager's real position; the desktop is drawn and first-run icons added only then.
        view_pager_desktop.post(() -> {
            // Desktop touches are made relative to the pages' top on screen.
            int[] location = new int[2];
            view_pager_desktop.getLocationOnScreen(location);
            taskbarHeight = location[1];
            refreshDesktop();
            if (firstRun) addDefaultIcons();
        });
        setFlags();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SplashActivity brings the launcher forward after applying a theme.
        loadTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        widgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        widgetHost.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFlags();
        // One-shot flag: cleared before the re-arrange so the next resume does not run it again;
        // the re-arrange itself waits 100 ms.
        if (AppPreferences.getRefreshGrid(this)) {
            AppPreferences.setRefreshGrid(this, false);
            refreshGridViewSize(100);
        }
        // Also checked here because the uninstall may finish while the launcher is not in front.
        // Removal nulls appToBeDeleted, so the later check does nothing.
        if (appToBeDeleted != null && !isInstalled(appToBeDeleted.pkg)) removeUninstalledApp();
        // A push message leaves the screen to open here (MyFirebaseMessagingService); it opens once.
        String screen = PreferenceManager.getDefaultSharedPreferences(this).getString("screen", "");
        if (!screen.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("screen").apply();
            // The stored string is wrapped as a SystemIcon item so onItemClickListener sends it to
            // openSystemIcon. That method matches only its listed names, so any other value opens
            // nothing.
            onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(screen, "SystemIcon", R.drawable.transparent, screen), "");
        }
    }

    @Override
    protected void onDestroy() {
        // Otherwise the static hook would keep a reference to this destroyed activity and call
        // into it.
        NotificationService.onChange = null;
        // The observer exists only if the contacts panel was opened with the permission granted.
        if (contactsObserver != null) getContentResolver().unregisterContentObserver(contactsObserver);
        if (mMusicWidget != null) mMusicWidget.releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The explorer gets back first and may handle it inside itself; otherwise back only closes
        // panels and the desktop menu and never leaves the launcher.
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            closeExplorer();
        } else {
            hidePanels();
            desktopView.hideMenu();
        }
    }

    // ---------------------------------------------------------------- desktop

    /**
     * Applies the navigation keys and status bar choice of the settings.
     */
    public void setFlags() {
        // Immersive sticky and stable layout are always on; the choice only adds which bars hide.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        String selection = AppPreferences.getNavKeysSelection(this);
        // Exact string match: the first case hides both bars, "Show Navigation Keys" hides only
        // the status bar, and any other value hides only the navigation bar.
        if (selection.equals("Hide Nav Keys & Status Bar")) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else if (selection.equals("Show Navigation Keys")) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Re-applied from onResume, so the bars follow the setting each time the launcher returns.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Puts the item into the first free cell of its page. The item's own row id is left alone,
     * because a carried item's source row is deleted by that id afterwards.
     */
    public boolean addShortcut(LauncherItem item) {
        // Empty cells are stored as rows of their own. The first one returned supplies the cell,
        // and an empty list means the page is full, giving false.
        List<ViewItem> slots = ViewItem.getEmptySlots("Desktop", item.pageNo);
        if (slots.isEmpty()) return false;
        ViewItem slot = slots.get(0);
        LauncherItem copy = AppDataStore.copyViewItem(item, item.pageNo);
        // All four cell coordinates are taken from the slot.
        copy.xP = slot.xP;
        copy.yP = slot.yP;
        copy.xL = slot.xL;
        copy.yL = slot.yL;
        // The placeholder row goes before the copy is added, so the cell is never held by two
        // rows.
        slot.delete();
        ArrayList<LauncherItem> items = new ArrayList<>();
        items.add(copy);
        AppDataStore.addItems(items, "Desktop", item.pageNo);
        // Only the page that changed is rebuilt.
        refreshPage(item.pageNo);
        return true;
    }

    public void removeSysIconShortcut(String label, String pkg) {
        int page = view_pager_desktop.getCurrentItem();
        // Deletes by package on the page in view only, so the same shortcut on other pages stays.
        ViewItem.deleteItemByPkg(pkg, page);
        refreshPage(page);
    }

    public boolean checkIfEmpty() {
        File[] files = AppUtils.getHiddenRecycleBin().listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, and that also
        // counts as empty.
        return files == null || files.length == 0;
    }

    /**
     * Re-arranges every page for the current grid size: empty cells are dropped and the items get
     * new cells in order.
     */
    public void refreshGridViewSize(int delayMs) {
        // Posted to the main thread after delayMs, so the layout work runs after the caller
        // returns.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (int page = 0; page < desktopViewPagerAdapter.views.size(); page++) {
                for (ViewItem row : ViewItem.getAllPageData("Desktop", "ASC", page)) {
                    // Placeholder rows are dropped rather than moved. Real items keep their rows
                    // with all four coordinates at -1, leaving them without a cell until the page
                    // lays them out again.
                    if (row.type.equals("AppEmpty")) {
                        row.delete();
                    } else {
                        row.xP = row.yP = row.xL = row.yL = -1;
                        row.save();
                    }
                }
                // Both flags are keyed by the page number as text, "0" for the first page, and are
                // set for every page.
                AppPreferences.setPortFirstTime(this, String.valueOf(page), true);
                AppPreferences.setLandFirstTime(this, String.valueOf(page), true);
            }
            refreshDesktop();
        }, delayMs);
    }

    public void refreshDesktop() {
        // Every page is redrawn, not only the visible one.
        for (DesktopView view : desktopViewPagerAdapter.views) {
            view.setShadowPaintColor();
            view.refreshAppGrid();
        }
    }

    private void refreshPage(int page) {
        // An out-of-range page, such as -1 or a page beyond the built views, is skipped silently.
        if (page >= 0 && page < desktopViewPagerAdapter.views.size())
            desktopViewPagerAdapter.views.get(page).refreshAppGrid();
    }

    private void addDefaultIcons() {
        // Each call takes the next free cell of page 0, so the icons appear in this order. The
        // recycle bin shows its filled icon when the hidden bin has files.
        addShortcut(new LauncherItem(getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc", 0));
        addShortcut(new LauncherItem(getString(R.string.user), "SystemIcon", "user", "computer.user", 0));
        addShortcut(new LauncherItem(getString(R.string.recycle_bin), "SystemIcon", checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled", "computer.recycle.bin", 0));
        addShortcut(new LauncherItem(getString(R.string.network), "SystemIcon", "network_icon", "computer.network", 0));
    }

    /**
     * Opens what a desktop, folder or menu item stands for.
     */
    public void onItemClickListener(com.calroro.computerlauncher2.model.LauncherItem item, String time) {
        // Panels close first, whatever the item type turns out to be; unknown types do nothing
        // else.
        hidePanels();
        switch (item.type) {
            case "AppIcon":
                if (item.isLocked) {
                    // A locked app goes through the PIN dialog with position -1 instead of
                    // launching.
                    new AppLockDialog(this, item, -1, "gesture_app").showDialog();
                } else {
                    launchOrToast(item.pkg, item.infoName, item.userId, item.isCurrentUser);
                }
                break;
            case "AppAdIcon":
                // Promoted apps open their link, or the store page of the package.
                String url = item.icon != null && !item.icon.isEmpty() ? item.icon : "market://details?id=" + item.pkg;
                startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case "AppFolderIcon":
            case "LockedAppFolderIcon":
                desktopView.createFolderWindow(item.name);
                break;
            case "FileFolderIcon":
                openExplorer(item.pkg);
                break;
            case "ContactIcon":
                // A contact shortcut keeps the number in pkg; ACTION_DIAL opens the dialer with it
                // filled in, without placing the call.
                startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.pkg)));
                break;
            case "SystemIcon":
                openSystemIcon(item);
                break;
        }
    }

    private void openSystemIcon(com.calroro.computerlauncher2.model.LauncherItem item) {
        // Switches on the item's package name; names not listed here open nothing.
        switch (item.pkg) {
            case "computer.this.pc":
                openExplorer(null);
                break;
            case "computer.recycle.bin":
                openExplorer(AppUtils.getHiddenRecycleBin().getAbsolutePath());
                break;
            case "computer.user":
                openExplorer(Environment.getExternalStorageDirectory().getAbsolutePath());
                break;
            case "computer.network":
                if (AppPreferences.getIsShowUserDialog(this)) {
                    // When the preference asks for it, the device name dialog comes first, and the
                    // explorer opens from its callback.
                    new DeviceNameDialog(this, () -> openExplorer(HomeFragment.NETWORK)).showDialog();
                } else {
                    openExplorer(HomeFragment.NETWORK);
                }
                break;
            case "computer.theme":
                // Code 20 comes back to onActivityResult, which reloads the theme.
                startActivityForResult(new Intent(this, ThemesActivity.class).putExtra("tab_pos", 0), 20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case "launcher_widget_setting":
                openLauncherSettings();
                break;
            case "launcher_wallpaper":
                startActivityForResult(new Intent(this, WallpapersCategoryActivity.class), 22);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case "launcher_flash":
                toggleTorch();
                break;
            case "launcher_booster":
                boostMemory();
                break;
            case "launcher_app_locked":
                desktopView.createFolderWindow(item.name);
                break;
            case "launcher_app_hidden":
                // The hidden apps folder always asks for the PIN, also when opened from its menu.
                if (AppPreferences.getAppPin(this).isEmpty()) {
                    // With no PIN set yet, the PIN setup screen opens instead of the folder.
                    startActivity(new Intent(this, HideAppSetPin.class));
                } else {
                    // The folder opens only from the dialog's success callback.
                    new AppLockDialog(this, "HiddenAppFolderIcon", (position, menuNo) -> desktopView.createFolderWindow(item.name)).showDialog();
                }
                break;
        }
    }

    private void toggleTorch() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Only the first camera id is used, since the loop returns after one pass. An empty id
            // list or a thrown exception falls through to the toast.
            for (String id : cameraManager.getCameraIdList()) {
                cameraManager.setTorchMode(id, !isTorchOn);
                // Flipped only after setTorchMode returned without throwing.
                isTorchOn = !isTorchOn;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Flash not available", Toast.LENGTH_SHORT).show();
    }

    private void boostMemory() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Walks allApps, so hidden apps are included only when the settings show them, and the
        // launcher's own package is skipped. The toast shows whether or not anything was stopped.
        for (AppDetail app : allApps) {
            if (!app.pkg.equals(getPackageName())) activityManager.killBackgroundProcesses(app.pkg);
        }
        Toast.makeText(this, R.string.memory_freed, Toast.LENGTH_SHORT).show();
    }

    public void changeFolderIconDialog(LauncherItem item) {
        // icons and names are paired by index, so which selects both the label and the drawable
        // name.
        final String[] icons = {"folder_icon", "folder_icon_blue", "folder_icon_green", "folder_icon_red"};
        String[] names = {"Yellow", "Blue", "Green", "Red"};
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(R.string.change_folder_icon)
                .setSingleChoiceItems(names, item.folderIconIndex, (dialog, which) -> {
                    // Every row with the same label, parent folder and page is updated, so
                    // duplicates of the folder stay alike.
                    for (ViewItem row : ViewItem.getItemByLabel(item.label, item.parentFolder, "AppFolderIcon", item.pageNo)) {
                        row.folderIconIndex = which;
                        row.resIdName = icons[which];
                        row.save();
                    }
                    refreshPage(item.pageNo);
                    dialog.dismiss();
                }).show();
    }

    public void requestNewInterstitial(boolean show) {
        // Nothing loads when ads are removed; the ad object is made once and reused.
        if (WallpaperHelper.isAdsRemoved(this)) return;
        if (interstitialAd == null) interstitialAd = new InterstitialAd(this);
        interstitialAd.load();
        // The show happens only if an ad is already loaded at this moment; otherwise this call
        // only starts a load.
        if (show && interstitialAd.isLoaded()) interstitialAd.show(this);
    }

    public void openLauncherSettings() {
        startActivityForResult(new Intent(this, LauncherSettingsActivity.class), REQUEST_SETTINGS);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    // ---------------------------------------------------------------- widgets

    /**
     * Lists the installed app widgets by package; the picked one is bound, configured if it asks
     * for it, and put on the current page.
     */
    public void selectWidget() {
        // Groups providers by package: one PackageItem per package, in the order its first
        // provider appears, each holding all of that package's providers.
        HashMap<String, PackageItem> byPackage = new HashMap<>();
        ArrayList<PackageItem> packages = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(this).getInstalledProviders()) {
            String pkg = info.provider.getPackageName();
            PackageItem item = byPackage.get(pkg);
            if (item == null) {
                item = new PackageItem();
                try {
                    item.label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                    item.icon = pm.getApplicationIcon(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package the manager cannot find is listed under its package name, with no
                    // icon.
                    item.label = pkg;
                }
                byPackage.put(pkg, item);
                packages.add(item);
            }
            item.providers.add(info);
        }
        // The callback binds whatever PackageItem.lastPicked holds when it fires.
        new WidgetSelectDialog(this, packages, (widgetWidth, widgetHeight) -> bindWidget(PackageItem.lastPicked)).showDialog();
    }

    private void bindWidget(AppWidgetProviderInfo provider) {
        // Without a provider, no id is allocated.
        if (provider == null) return;
        // Kept in a field because the bind and configure steps may come back through
        // onActivityResult.
        pendingWidgetId = widgetHost.allocateAppWidgetId();
        // bindAppWidgetIdIfAllowed succeeds without asking only when this app may already bind
        // widgets; otherwise the system bind prompt runs and answers with REQUEST_BIND_WIDGET.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(pendingWidgetId, provider.provider)) {
            configureWidget(pendingWidgetId);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider);
            startActivityForResult(intent, REQUEST_BIND_WIDGET);
        }
    }

    private void configureWidget(int widgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
        // A provider with a configure activity gets it first and is placed only on RESULT_OK. info
        // can be null here, and addWidget accepts that.
        if (info != null && info.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            startActivityForResult(intent, REQUEST_CONFIGURE_WIDGET);
        } else {
            addWidget(widgetId, info);
        }
    }

    private void addWidget(int widgetId, AppWidgetProviderInfo info) {
        ViewItem row = new ViewItem();
        row.type = "AppWidget";
        row.parentFolder = "Widgets";
        row.widgetId = widgetId;
        row.isSystemWidget = true;
        row.pageNo = view_pager_desktop.getCurrentItem();
        // The provider's class name labels the row; the label is empty when the info is missing.
        row.label = info != null ? info.provider.getClassName() : "";
        // The provider's minimum size is converted from pixels to dp. With no info, or a size of
        // 0, the widget gets 200 by 100 dp.
        row.widgetWidthDp = info != null && info.minWidth > 0 ? (int) AppUtils.convertPixelsToDp(info.minWidth, this) : 200;
        row.widgetHeightDp = info != null && info.minHeight > 0 ? (int) AppUtils.convertPixelsToDp(info.minHeight, this) : 100;
        // The cell comes from the last touch on the visible page and is set before save, so it is
        // stored with the row.
        desktopView.placeAtLastTouchDown(row);
        row.save();
        // Only the visible page's widgets are rebuilt, which is the page the row was saved to.
        desktopView.refreshWidgets();
    }

    // ---------------------------------------------------------------- apps

    private boolean isInstalled(String pkg) {
        try {
            // Asks the current user's package manager only; a package found there counts as
            // installed.
            getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void launchApp(String pkg, String infoName, String userId, boolean isCurrentUser) {
        if (isCurrentUser) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(pkg, infoName));
            // Starts the exact activity in a new task, since the call comes from the launcher
            // rather than from within the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } else {
            // Apps of other profiles carry the profile's serial number at the end of their id.
            UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
            // The serial is the text after the last '/', so an id ending in "/10" gives 10. A
            // non-numeric tail throws NumberFormatException, which only launchOrToast catches.
            long serial = Long.parseLong(userId.substring(userId.lastIndexOf('/') + 1));
            UserHandle user = userManager.getUserForSerialNumber(serial);
            ((LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE)).startMainActivity(new ComponentName(pkg, infoName), user, null, null);
        }
        // Panels close only after a start that did not throw.
        hidePanels();
    }

    private void launchOrToast(String pkg, String infoName, String userId, boolean isCurrentUser) {
        try {
            // Catches every exception, so a missing activity, a profile error or a bad id all end
            // in the same toast.
            launchApp(pkg, infoName, userId, isCurrentUser);
        } catch (Exception e) {
            Toast.makeText(this, R.string.app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void startIntent(Intent intent) {
        try {
            // Only a missing handler is caught here; other exceptions reach the caller.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void openAppInfo(String pkg) {
        startIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
    }

    public void pinToTaskbar(AppDetail app) {
        TaskBarAppDao dao = new TaskBarAppDao();
        // An app already pinned with the same package and activity is not saved twice, but the
        // taskbar refreshes either way.
        if (dao.getItem(app.pkg, app.activityInfoName) == null)
            dao.save(app.userId, app.label, app.pkg, app.activityInfoName, app.isLocked, app.isCurrentUser);
        refreshTaskbar();
    }

    /**
     * Starts the system uninstaller; the app's rows are dropped once it is really gone.
     */
    public void uninstallApp(String pkg, ItemClickListener listener) {
        // The listener is kept for removeUninstalledApp. Callers must set appToBeDeleted first, as
        // the start menu does, or the removal check on return does nothing.
        uninstallListener = listener;
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        // Answers with REQUEST_UNINSTALL; removal then depends on whether the package is still
        // installed, not on the result code.
        startActivityForResult(intent, REQUEST_UNINSTALL);
    }

    private void removeUninstalledApp() {
        String pkg = appToBeDeleted.pkg;
        // Rows go from the desktop and both kinds of folder, then from the taskbar, locked,
        // hidden, recent and gesture tables, all by package.
        ViewItem.deleteItemByPkg(pkg, "include_both_folders");
        new TaskBarAppDao().deleteItemByPkg(pkg);
        new LockedAppDao().deleteItem(pkg, appToBeDeleted.isCurrentUser);
        new HiddenAppDao().deleteItem(pkg, appToBeDeleted.isCurrentUser);
        new RecentAppDao().deleteItemByPkg(pkg);
        new GestureDao().deleteItemByPkg(pkg);
        // Cleared before the refreshes, so the onResume check cannot remove the same app twice.
        appToBeDeleted = null;
        if (uninstallListener != null) uninstallListener.onItemClick(0, 0);
        refreshStartMenu();
        refreshTaskbar();
        refreshDesktop();
    }

    // ---------------------------------------------------------------- taskbar

    private void setupTaskbar() {
        RecyclerView rvTaskbar = findViewById(R.id.rv_taskbar);
        rvTaskbar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        taskBarAdapter = new TaskBarAdapter(this, taskbarApps);
        rvTaskbar.setAdapter(taskBarAdapter);
        findViewById(R.id.iv_start).setOnClickListener(v -> togglePanel(startMenu));
        findViewById(R.id.iv_action_center).setOnClickListener(v -> togglePanel(actionCenter));
        // Contacts load only when the toggle has just opened the panel, which is why the check
        // follows togglePanel.
        findViewById(R.id.iv_contacts).setOnClickListener(v -> {
            togglePanel(contactsPanel);
            if (contactsPanel.getVisibility() == View.VISIBLE) loadContacts();
        });
        refreshTaskbar();
    }

    public void refreshTaskbar() {
        taskbarApps.clear();
        taskbarApps.addAll(new TaskBarAppDao().getAll());
        taskBarAdapter.notifyDataSetChanged();
        // The accent colour is re-applied on every refresh, so a new accent shows after the next
        // one.
        taskbar.setBackgroundColor(AppPreferences.getAccentColor(this));
    }

    public void setTaskBarIcon(String userId, String pkg, String infoName, ImageView iv, boolean isCurrentUser) {
        // Builds a bare item holding only the ids and the user flag, and shows
        // AppUtils.getAppsBitmap's result for it.
        LauncherItem item = new LauncherItem();
        item.userId = userId;
        item.pkg = pkg;
        item.infoName = infoName;
        item.isCurrentUser = isCurrentUser;
        iv.setImageBitmap(AppUtils.getAppsBitmap(this, item));
    }

    public void changeAppPopup(View anchor, AppDetail appDetail, int appPos, String whichPopup) {
        // The popup's content view is the RecyclerView made in newPopup, which the cast relies on.
        PopupWindow popup = newPopup();
        ((RecyclerView) popup.getContentView()).setAdapter(new PopupOptionsAdapter(this, appDetail, appPos, whichPopup, popup));
        popup.showAsDropDown(anchor);
    }

    /**
     * Shows the options of a recent app or a contact.
     */
    public void showItemPopup(View anchor, String whichPopup, com.calroro.computerlauncher2.model.LauncherItem item) {
        PopupWindow popup = newPopup();
        ((RecyclerView) popup.getContentView()).setAdapter(new PopupOptionsAdapter(this, whichPopup, item, popup));
        popup.showAsDropDown(anchor);
    }

    private PopupWindow newPopup() {
        // Inflated without a parent, so the layout's root view must be a RecyclerView.
        RecyclerView list = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.popup_list, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Focusable, so a long press that opened the popup does not also click the item.
        return new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Options of change_app_taskbar_options (taskbar) or pinned_app_options (recommended and
     * start menu lists).
     */
    public void changeAppPopupClickListener(AppDetail appDetail, int optionIndex, int appPos, String whichPopup) {
        // Compared as an exact string; any other popup name uses the pinned-app options.
        if (whichPopup.equals("change_app_taskbar_popup")) {
            // Indexes follow the taskbar menu order: 0 opens, 1 unpins this app for its user, 2
            // shows app info.
            switch (optionIndex) {
                case 0:
                    launchOrToast(appDetail.pkg, appDetail.activityInfoName, appDetail.userId, appDetail.isCurrentUser);
                    break;
                case 1:
                    new TaskBarAppDao().deleteItem(appDetail.pkg, appDetail.isCurrentUser);
                    refreshTaskbar();
                    break;
                case 2:
                    openAppInfo(appDetail.pkg);
                    break;
            }
        } else {
            pinnedAppOption(optionIndex, appDetail);
        }
    }

    private void pinnedAppOption(int optionIndex, AppDetail app) {
        // 0 opens, 1 pins, 2 removes the app from the recent row, 3 shows app info.
        switch (optionIndex) {
            case 0:
                launchOrToast(app.pkg, app.activityInfoName, app.userId, app.isCurrentUser);
                break;
            case 1:
                pinToTaskbar(app);
                break;
            case 2:
                new RecentAppDao().deleteItem(app.pkg, app.isCurrentUser);
                refreshRecentApps();
                break;
            case 3:
                openAppInfo(app.pkg);
                break;
        }
    }

    public void recentAppPopupClickListener(int optionIndex, String whichPopup, com.calroro.computerlauncher2.model.LauncherItem item) {
        // For contacts, 0 dials the number kept in pkg; any other index opens the contact whose
        // path segment is kept in infoName.
        if (whichPopup.equals("contacts_taskbar_popup")) {
            if (optionIndex == 0) {
                startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.pkg)));
            } else {
                startIntent(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, item.infoName)));
            }
        } else {
            // A recent item is turned into an AppDetail, with its name as the label, so the
            // pinned-app options serve both lists.
            AppDetail app = new AppDetail(item.userId, item.name, item.pkg, item.infoName, item.isLocked, item.isCurrentUser);
            pinnedAppOption(optionIndex, app);
        }
    }

    // ---------------------------------------------------------------- start menu

    private void setupStartMenu() {
        rvApps = findViewById(R.id.rv_apps);
        recentRow = findViewById(R.id.recent_row);
        // The layout manager is set before the adapter, so the first rows use the stored layout.
        setupStartMenuLayout();
        appsListAdapter = new AppsListAdapter(this, appsList, userManagerHashMap, appDetailHashMap);
        rvApps.setAdapter(appsListAdapter);
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                filterApps(s.toString());
                // Typing opens the start menu; erasing the text leaves it as it is.
                if (s.length() > 0) showPanel(startMenu);
            }
        });
        refreshStartMenu();
    }

    /**
     * Loads the launchable activities of every profile, sorted by label; hidden apps are left out
     * unless the settings show them.
     */
    public void refreshStartMenu() {
        allApps.clear();
        userManagerHashMap.clear();
        appDetailHashMap.clear();
        List<HiddenAppInfo> hiddenApps = new HiddenAppDao().getAll();
        List<LockedAppInfo> lockedApps = new LockedAppDao().getAll();
        boolean showHidden = AppPreferences.getShowHiddenApps(this);
        UserManager manager = (UserManager) getSystemService(Context.USER_SERVICE);
        LauncherApps launcher = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Every profile of the device is listed, such as the owner and a work profile, and each
        // gets its own icon source.
        for (UserHandle profile : manager.getUserProfiles()) {
            PackageIconSource source = new PackageIconSource(manager.getSerialNumberForUser(profile), profile);
            // A null package lists every launchable activity of the profile.
            for (LauncherActivityInfo info : launcher.getActivityList(null, profile)) {
                AppDetail app = new AppDetail();
                app.pkg = info.getComponentName().getPackageName();
                app.activityInfoName = info.getName();
                // The id string is built from package and activity and given the profile's suffix
                // with '/' as separator; launchApp reads the serial after the last '/'.
                app.userId = source.addUserSuffixToString("(none)://" + app.pkg + "/" + app.activityInfoName, '/');
                app.label = info.getLabel().toString();
                app.isCurrentUser = source.isCurrentUser();
                // Hidden and locked entries match on package and profile together, so the same
                // package in another profile keeps its own state.
                for (HiddenAppInfo hidden : hiddenApps)
                    if (hidden.pkg.equals(app.pkg) && hidden.isCurrentUser == app.isCurrentUser) app.isHidden = true;
                for (LockedAppInfo locked : lockedApps)
                    if (locked.pkg.equals(app.pkg) && locked.isCurrentUser == app.isCurrentUser) app.isLocked = true;
                // Only other profiles' sources are stored, keyed by the app's id.
                if (!source.isCurrentUser()) userManagerHashMap.put(app.userId, source);
                // Hidden apps enter this map even when they are left out of the list.
                appDetailHashMap.put(app.label + app.userId + app.pkg, app);
                if (!app.isHidden || showHidden) allApps.add(app);
            }
        }
        // The sorted result is copied back into allApps because that field is final and is the
        // list filterApps reads.
        ArrayList<AppDetail> sorted = AppUtils.sortAppsAlphabetically(allApps);
        allApps.clear();
        allApps.addAll(sorted);
        // Re-applies the current search, so a rebuild during an open search stays filtered.
        filterApps(etSearch.getText().toString());
        refreshRecentApps();
    }

    private void filterApps(String query) {
        appsList.clear();
        for (AppDetail app : allApps) {
            // Case-insensitive contains on the label; an empty query keeps every app.
            if (app.label.toLowerCase().contains(query.toLowerCase())) appsList.add(app);
        }
        appsListAdapter.notifyDataSetChanged();
    }

    public void listClickListener(int position) {
        // position indexes the filtered list, not allApps.
        AppDetail app = appsList.get(position);
        launchOrToast(app.pkg, app.activityInfoName, app.userId, app.isCurrentUser);
        // Clears the search and hides the menu after launching.
        hideCortana();
    }

    public void addRecentApp(com.calroro.computerlauncher2.model.LauncherItem item) {
        RecentAppDao dao = new RecentAppDao();
        // The old entry goes first, so an app appears in the recent list only once.
        dao.deleteItem(item.pkg, item.isCurrentUser);
        List<RecentAppInfo> recent = dao.getAll();
        // The new position is the first returned row's position plus one, so 4 gives 5; an empty
        // table starts at 0.
        int position = recent.isEmpty() ? 0 : recent.get(0).position + 1;
        dao.save(item.userId, item.name, item.pkg, item.infoName, item.type, position, item.isLocked, item.isCurrentUser);
        refreshRecentApps();
    }

    private void refreshRecentApps() {
        recentRow.removeAllViews();
        List<RecentAppInfo> recent = new RecentAppDao().getAll();
        int size = (int) AppUtils.convertDpToPixel(40, this);
        // At most six recent apps are shown, each 40 dp square.
        for (int i = 0; i < recent.size() && i < 6; i++) {
            RecentAppInfo info = recent.get(i);
            com.calroro.computerlauncher2.model.LauncherItem item = new com.calroro.computerlauncher2.model.LauncherItem(info.userId, info.name, info.type, info.pkg, info.infoName, false, info.isLocked, info.isCurrentUser);
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            setTaskBarIcon(info.userId, info.pkg, info.infoName, iv, info.isCurrentUser);
            iv.setContentDescription(info.name);
            iv.setOnClickListener(v -> onItemClickListener(item, ""));
            // A long press shows the recent-app options, which reach pinnedAppOption through
            // recentAppPopupClickListener.
            iv.setOnLongClickListener(v -> {
                showItemPopup(v, "recent_apps_taskbar_popup", item);
                return true;
            });
            recentRow.addView(iv);
        }
    }

    /**
     * Options of long_click_app_options for an app of the start menu.
     */
    public void listLongClickShowPopup(AppDetail app, int optionIndex, int appPos) {
        // Indexes follow the start menu's option order: 0 open, 1 pin to taskbar, 2 hide or show,
        // 3 lock or unlock, 4 uninstall, 5 app info.
        switch (optionIndex) {
            case 0:
                if (app.isLocked) {
                    // A locked app opens only through the PIN dialog.
                    new AppLockDialog(this, new com.calroro.computerlauncher2.model.LauncherItem(app.userId, app.label, "AppIcon", app.pkg, app.activityInfoName, app.isHidden, true, app.isCurrentUser), appPos, "app_pin_start_menu").showDialog();
                } else {
                    launchOrToast(app.pkg, app.activityInfoName, app.userId, app.isCurrentUser);
                }
                break;
            case 1:
                pinToTaskbar(app);
                break;
            case 2:
                if (app.isHidden) {
                    // A hidden app is shown again and a shown app is hidden; the rebuilt list then
                    // drops or keeps it according to the hidden-apps setting.
                    new HiddenAppDao().deleteItem(app.pkg, app.isCurrentUser);
                } else {
                    new HiddenAppDao().save(app.label, app.pkg, app.isCurrentUser);
                }
                refreshStartMenu();
                break;
            case 3:
                if (app.isLocked) {
                    new AppLockDialog(this, app, appPos, "unlock_app", (position, menuNo) -> refreshStartMenu()).showDialog();
                } else if (AppPreferences.getAppPin(this).isEmpty()) {
                    startActivity(new Intent(this, HideAppSetPin.class));
                } else {
                    new LockedAppDao().save(app.label, app.pkg, app.isCurrentUser);
                    // Marks the package as locked in the other stored tables too; then all three
                    // views are rebuilt so each shows the lock.
                    AppLockDialog.setLockFlags(true, "pkg = ? and isCurrentUser = ?", "Package = ? and isCurrentUser = ?", app.pkg, app.isCurrentUser);
                    refreshDesktop();
                    refreshTaskbar();
                    refreshStartMenu();
                }
                break;
            case 4:
                if (app.isLocked) {
                    new AppLockDialog(this, app, appPos, "uninstall_app", null).showDialog();
                } else {
                    // Set before the uninstaller starts, which removeUninstalledApp requires.
                    appToBeDeleted = app;
                    uninstallApp(app.pkg, null);
                }
                break;
            case 5:
                openAppInfo(app.pkg);
                break;
        }
    }

    // ---------------------------------------------------------------- action center

    private void setupActionCenter() {
        RecyclerView rvNotifications = findViewById(R.id.rv_notifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        notificationAdapter = new NotificationAdapter(this, notifications);
        rvNotifications.setAdapter(notificationAdapter);
        findViewById(R.id.tv_clear_all).setOnClickListener(v -> clearAllNotifications(rvNotifications));
        // The service calls this static hook with each new list, and onDestroy clears it.
        NotificationService.onChange = this::onNotificationsChanged;
        // When the service is running, its current list is shown at once; otherwise only the
        // empty-state labels are updated.
        if (NotificationService.getInstance() != null) {
            onNotificationsChanged(NotificationService.getInstance().getNotifications());
        } else {
            checkIfNotiPresent(null);
        }
    }

    /**
     * Slides the clearable rows out, the lowest first, so each removal leaves the positions of the
     * rows above it; the adapter then has the service cancel the clearable notifications.
     */
    private void clearAllNotifications(RecyclerView rv) {
        int duration = 300;
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            NotificationAdapter.NotificationViewHolder holder = (NotificationAdapter.NotificationViewHolder) rv.getChildViewHolder(rv.getChildAt(i));
            // Only rows whose title carries the tag Boolean.TRUE are animated.
            if (Boolean.TRUE.equals(holder.tv_title.getTag())) {
                notificationAdapter.setAnimation(holder.itemView, holder.getAbsoluteAdapterPosition(), duration);
                // Each next row starts 100 ms later: 300, 400, 500 ms and so on.
                duration += 100;
            }
        }
    }

    public void onNotificationsChanged(List<NotificationItem> list) {
        notifications.clear();
        // Replaced in place; then the empty-state labels follow the new size.
        notifications.addAll(list);
        notificationAdapter.notifyDataSetChanged();
        checkIfNotiPresent(null);
    }

    /**
     * Cancels the app's notifications in the system; the adapter removes the row itself.
     */
    public void clearNoti(String appName, String pkg, boolean b) {
        NotificationService service = NotificationService.getInstance();
        // Without a running service, nothing is cancelled.
        if (service == null) return;
        for (NotificationItem item : notifications) {
            // Matches both package and app name, and every matching notification is cancelled.
            if (item.pack.equals(pkg) && item.app_name.equals(appName)) service.cancelNotification(item.key);
        }
    }

    public void checkIfNotiPresent(List<NotificationItem> list) {
        // A null argument falls back to the current list. An empty list shows the no-notifications
        // text and hides Clear all.
        boolean empty = (list != null ? list : notifications).isEmpty();
        findViewById(R.id.tv_no_notifications).setVisibility(empty ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_clear_all).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------- contacts

    private void setupContacts() {
        RecyclerView rvContacts = findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactAdapter(this, contacts);
        rvContacts.setAdapter(contactAdapter);
    }

    private void loadContacts() {
        // Without the permission, the request goes out with code 42, and
        // onRequestPermissionsResult calls this method again once it is granted.
        if (!AppUtils.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 42);
            return;
        }
        // The observer is made and registered once, with descendants included; later openings
        // reuse it.
        if (contactsObserver == null) {
            contactsObserver = new ContactsObserver(contacts, contactAdapter, new Handler(Looper.getMainLooper()), this);
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        }
        // Calling onChange directly runs the first load without waiting for a database change.
        contactsObserver.onChange(false);
    }

    public void hideContacts() {
        contactsPanel.setVisibility(View.GONE);
    }

    /**
     * The search box of the taskbar filters the start menu; hiding it clears the search.
     */
    public void hideCortana() {
        // Only a non-empty search is cleared; setText("") runs the watcher, which refills the
        // start menu with all apps.
        if (etSearch.length() > 0) {
            etSearch.setText("");
            startMenu.setVisibility(View.GONE);
        }
        etSearch.clearFocus();
    }

    private void togglePanel(View panel) {
        // The state is read before hidePanels, which hides this panel too. A visible panel ends
        // hidden, and a hidden one ends shown on its own.
        boolean show = panel.getVisibility() != View.VISIBLE;
        hidePanels();
        if (show) showPanel(panel);
    }

    private void showPanel(View panel) {
        panel.setVisibility(View.VISIBLE);
        // Raised above its siblings so it draws over the desktop and the other panels.
        panel.bringToFront();
    }

    private void hidePanels() {
        startMenu.setVisibility(View.GONE);
        actionCenter.setVisibility(View.GONE);
        hideContacts();
        hideCortana();
    }

    // ---------------------------------------------------------------- explorer

    /**
     * Shows the explorer at a folder; null opens This PC.
     */
    public void openExplorer(String path) {
        hidePanels();
        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentContainer.bringToFront();
        // commitNow runs the swap at once, and replace keeps a single explorer fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, HomeFragment.newInstance(path)).commitNow();
    }

    private void closeExplorer() {
        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // When the fragment handles back itself, it returns true and the explorer stays open;
        // otherwise the fragment is removed and the container hidden.
        if (fragment != null && fragment.onBackPressed()) return;
        if (fragment != null) getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fragmentContainer.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- themes

    /**
     * Reads the applied theme's icons and icon parameters, then redraws the desktop.
     */
    public void loadTheme() {
        loadThemeData();
        refreshDesktop();
    }

    private void loadThemeData() {
        themeInfo = new ThemeInfoDao().getAll();
        themeAppIcons = new ThemeAppIconsDao().getAll();
        String pkg = AppPreferences.getPkgName(this);
        // With no theme package stored, the parameters and both bitmaps are null; the mask and the
        // front panel are read from the same config.
        launcherParam = pkg == null || pkg.isEmpty() ? null : ThemesActivity.getIconThemeConfig(this, pkg);
        icon_mask = launcherParam == null ? null : ThemesActivity.getThemeBitmap(this, pkg, launcherParam.icon_mask);
        front_panel = launcherParam == null ? null : ThemesActivity.getThemeBitmap(this, pkg, launcherParam.front_panel);
    }

    // ---------------------------------------------------------------- results

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 19 refreshes the taskbar whatever the result.
            case 19:
                refreshTaskbar();
                break;
            case 20:
                loadTheme();
                break;
            case REQUEST_ADD_APPS:
                if (resultCode == RESULT_OK) refreshPage(view_pager_desktop.getCurrentItem());
                break;
            case REQUEST_GALLERY:
            // The image picker's own code shares the gallery handling.
            case ImagePicker.REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) setWallpaper(data);
                break;
            case REQUEST_UNINSTALL:
                // Same check as in onResume; whichever runs first removes the rows.
                if (appToBeDeleted != null && !isInstalled(appToBeDeleted.pkg)) removeUninstalledApp();
                break;
            case REQUEST_BIND_WIDGET:
                if (resultCode == RESULT_OK) {
                    // Binding was allowed, so the configure step follows with the same pending id.
                    configureWidget(pendingWidgetId);
                } else {
                    // A refused bind frees the allocated id in the host.
                    widgetHost.deleteAppWidgetId(pendingWidgetId);
                    Toast.makeText(this, R.string.widget_bind_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CONFIGURE_WIDGET:
                if (resultCode == RESULT_OK) {
                    addWidget(pendingWidgetId, AppWidgetManager.getInstance(this).getAppWidgetInfo(pendingWidgetId));
                } else {
                    // A cancelled configuration also frees the id, and no row is saved.
                    widgetHost.deleteAppWidgetId(pendingWidgetId);
                }
                break;
            case REQUEST_SETTINGS:
                // Runs on every return from settings. The layout manager is swapped before the
                // rows are rebuilt with the new text colour.
                setupStartMenuLayout();
                appsListAdapter.loadStartMenuTextColor();
                refreshStartMenu();
                refreshDesktop();
                break;
        }
    }

    private void setupStartMenuLayout() {
        // Four-column grid when getWin11StartLayout is true, a single list otherwise.
        rvApps.setLayoutManager(AppPreferences.getWin11StartLayout(this) ? new GridLayoutManager(this, 4) : new LinearLayoutManager(this));
        // Rows of the other layout must not come back from the pool.
        rvApps.getRecycledViewPool().clear();
    }

    private void setWallpaper(Intent data) {
        try {
            Bitmap bitmap;
            // A returned URI is decoded through the content resolver; otherwise the bitmap is
            // taken from the "data" extra. Any failure, including missing extras, ends in the
            // toast.
            if (data.getData() != null) {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } else {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            new WallpaperHelper(this).setAsWallpaper(bitmap);
        } catch (Exception e) {
            Toast.makeText(this, R.string.toast_wallpaper_set_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request here asks for one permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Code 41 opens the gallery once permission is granted, and code 42 retries loading
        // contacts.
        if (requestCode == 41 && granted) AppUtils.openGallery(this, REQUEST_GALLERY);
        if (requestCode == 42 && granted) loadContacts();
    }
}
