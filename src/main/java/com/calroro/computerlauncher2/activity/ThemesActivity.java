/*
 * Builds the three-tab theme screen and holds the static theme routines that other activities
 * call. Tab 0 lists installed theme packs found by intent query, with a default row first. Tabs 1
 * and 2 show one panel that either opens or offers to install the control-center app named in
 * Firebase Remote Config. applyTheme and removeTheme share state through AppPreferences' stored
 * package, the ThemeInfoDao and ThemeAppIconsDao tables and the ViewItem rows. getIconThemeConfig
 * and getThemeBitmap read the pack's resources on demand and give null when anything is missing.
 */
package com.calroro.computerlauncher2.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.query.Select;
import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.model.IconThemeConfig;
import com.calroro.computerlauncher2.model.firebase.RemoteConfig;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.launcher.db.ThemeAppIcons;
import app.launcher.db.ThemeAppIconsDao;
import app.launcher.db.ThemeInfoDao;
import folders.ViewItem;
import helpers.AppDataStore;

/**
 * Themes screen (extra "tab_pos": 0 theme packs, 1 lock screen, 2 control center) and the theme
 * applying used by SplashActivity. A theme pack is another installed app that declares an activity
 * with THEME_PACK_ACTION and ships string arrays of "key=drawableName" entries (ARRAY_SYSTEM_ICONS
 * keyed by the launcher's icon keys such as "computer.this.pc", ARRAY_APP_ICONS keyed by app
 * package) and ARRAY_CONFIG ("icon_mask=", "front_panel=", "icon_tint=", "icon_size_factor=").
 */
public class ThemesActivity extends AppCompatActivity {

    /**
     * Intent action a package must answer to be listed as a theme pack.
     */
    public static final String THEME_PACK_ACTION = "com.calroro.computerlauncher2.THEME_PACK";
    /**
     * Resource names looked up by name in the pack's own Resources, so a pack lacking one simply
     * yields a null array.
     */
    public static final String ARRAY_SYSTEM_ICONS = "launcher_theme_system_icons";
    public static final String ARRAY_APP_ICONS = "launcher_theme_app_icons";
    public static final String ARRAY_CONFIG = "launcher_theme_config";

    private ListView lvThemes;
    private View llControlCenter;
    private TextView tvControlCenter;
    private Button btnControlCenter;
    /**
     * One ResolveInfo per pack package, refilled each time tab 0 is shown; the adapter reads it
     * with a one-row offset.
     */
    private final List<ResolveInfo> themePacks = new ArrayList<>();
    private ThemePackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        lvThemes = findViewById(R.id.lv_theme_packs);
        llControlCenter = findViewById(R.id.ll_control_center);
        tvControlCenter = findViewById(R.id.tv_control_center_info);
        btnControlCenter = findViewById(R.id.btn_control_center);
        adapter = new ThemePackAdapter();
        lvThemes.setAdapter(adapter);

        TabLayout tabs = findViewById(R.id.tl_themes);
        tabs.addTab(tabs.newTab().setText(R.string.themes));
        tabs.addTab(tabs.newTab().setText(R.string.lock_screen));
        tabs.addTab(tabs.newTab().setText(R.string.thm_control_center));
        int pos = getIntent().getIntExtra("tab_pos", 0);
        // An out-of-range "tab_pos", for example 5 or -1, falls back to tab 0.
        TabLayout.Tab tab = tabs.getTabAt(pos >= 0 && pos < 3 ? pos : 0);
        tab.select();
        // The tab is selected before the listener is added, so the first panel has to be shown by
        // hand here.
        showTab(tab.getPosition());
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showTab(int pos) {
        if (pos == 0) {
            // Reloading on every visit picks up packs installed or removed while the screen was
            // open.
            loadThemePacks();
            lvThemes.setVisibility(View.VISIBLE);
            llControlCenter.setVisibility(View.GONE);
        } else {
            lvThemes.setVisibility(View.GONE);
            llControlCenter.setVisibility(View.VISIBLE);
            // Tab 1 and tab 2 share the same panel and differ only in the info text.
            showControlCenter(pos == 1 ? R.string.thm_lock_screen_info : R.string.thm_control_center_info);
        }
    }

    private void loadThemePacks() {
        themePacks.clear();
        List<String> seen = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(new Intent(THEME_PACK_ACTION), 0)) {
            // A pack with several activities for the action is listed once, by its first match.
            if (!seen.contains(info.activityInfo.packageName)) {
                seen.add(info.activityInfo.packageName);
                themePacks.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Lock screen and control center come with the control-center app named by the remote config. */
    private void showControlCenter(int infoText) {
        RemoteConfig config = null;
        try {
            // Any parse or config failure leaves config null, which leads to the "unavailable"
            // text below.
            config = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("appMarket2"), RemoteConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String pkg = config != null && config.getApps() != null ? config.getApps().packageName : null;
        if (pkg == null || pkg.isEmpty()) {
            tvControlCenter.setText(R.string.thm_control_center_unavailable);
            btnControlCenter.setVisibility(View.GONE);
            return;
        }
        tvControlCenter.setText(infoText);
        btnControlCenter.setVisibility(View.VISIBLE);
        // Installed state is fixed when the tab is shown; the button does not re-check it at click
        // time.
        final boolean installed = AppUtils.checkControlCenterInstalled(this, config);
        btnControlCenter.setText(installed ? R.string.thm_open : R.string.thm_get_app);
        btnControlCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = installed ? getPackageManager().getLaunchIntentForPackage(pkg)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
                try {
                    // A null launch intent makes the click do nothing.
                    if (intent != null) startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Without an app for market: links, the same listing is opened as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                }
            }
        });
    }

    /**
     * Applies the theme pack: stores its package, runs the purchase check (an unpaid theme is not
     * kept and the default icons come back), then copies its icon lists into ThemeInfoDao /
     * ThemeAppIconsDao and sets the themed and masked icons of every desktop row. Returns whether
     * the theme is applied.
     */
    public static boolean applyTheme(Activity activity, String pkg) {
        // The package is stored before the purchase check, which can clear it; the comparison on
        // the next line detects that.
        AppPreferences.setPkgName(activity, pkg);
        AppUtils.checkIfThemePurchased(activity, pkg);
        if (pkg == null || !pkg.equals(AppPreferences.getPkgName(activity))) {
            Toast.makeText(activity, R.string.thm_theme_not_purchased, Toast.LENGTH_SHORT).show();
            removeTheme(activity);
            return false;
        }
        String[] systemIcons = null;
        String[] appIcons = null;
        Resources res = null;
        try {
            // If the package is gone, both arrays stay null and the theme is refused as
            // unreadable.
            res = activity.getPackageManager().getResourcesForApplication(pkg);
            systemIcons = readArray(res, pkg, ARRAY_SYSTEM_ICONS);
            appIcons = readArray(res, pkg, ARRAY_APP_ICONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (systemIcons == null && appIcons == null) {
            Toast.makeText(activity, R.string.thm_theme_unreadable, Toast.LENGTH_SHORT).show();
            removeTheme(activity);
            return false;
        }

        // Old theme rows are removed and every icon is reset first, so icons the new pack does not
        // cover go back to the defaults.
        ThemeInfoDao themeInfoDao = new ThemeInfoDao();
        themeInfoDao.deleteAll();
        new ThemeAppIconsDao().deleteAll();
        ViewItem.setDefaultIcons();
        if (systemIcons != null) {
            for (String entry : systemIcons) {
                int eq = entry.indexOf('=');
                // Entries with no '=' or an empty key are skipped; "computer.this.pc=ic_pc" gives
                // key "computer.this.pc" and icon "ic_pc".
                if (eq <= 0) continue;
                String key = entry.substring(0, eq).trim();
                String iconName = entry.substring(eq + 1).trim();
                // res is non-null here, since an array can only be non-null after
                // getResourcesForApplication succeeded; a missing drawable is saved with id 0.
                themeInfoDao.save(res.getIdentifier(iconName, "drawable", pkg), key, pkg, 0, iconName);
                setThemedRows(key, pkg, iconName);
            }
        }
        List<ThemeAppIcons> themeAppIcons = new ArrayList<>();
        if (appIcons != null) {
            for (String entry : appIcons) {
                int eq = entry.indexOf('=');
                if (eq <= 0) continue;
                String appPkg = entry.substring(0, eq).trim();
                String iconName = entry.substring(eq + 1).trim();
                ThemeAppIcons icon = new ThemeAppIcons();
                // The stored label is the app's display name, or its package when that app is not
                // installed.
                icon.setThemeAppIconsInfo(pkg, iconName, appLabel(activity, appPkg), "AppIcon");
                themeAppIcons.add(icon);
                setThemedRows(appPkg, pkg, iconName);
            }
        }
        // All app-icon rows go in one bulk insert after parsing, not one save per entry.
        new ThemeAppIconsDao().bulkInsert(themeAppIcons);
        // Masks are set last, after every row has its themed icon.
        ViewItem.setMaskForIcons();
        // Only a MainActivity caller is refreshed; SplashActivity opens MainActivity right after
        // applying.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).loadTheme();
        }
        return true;
    }

    /** Back to the launcher's own icons: no theme package, no theme rows, no themed or masked icons. */
    public static void removeTheme(Activity activity) {
        AppPreferences.setPkgName(activity, null);
        new ThemeInfoDao().deleteAll();
        new ThemeAppIconsDao().deleteAll();
        ViewItem.setDefaultIcons();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).loadTheme();
        }
    }

    /** Every desktop/folder row of that key (app package or system icon key) takes the theme's icon. */
    private static void setThemedRows(String key, String themePkg, String iconName) {
        // Rows are matched on the pkg column, which holds either an app package or a system icon
        // key.
        List<ViewItem> rows = new Select().from(ViewItem.class).where("pkg = ?", key).execute();
        for (ViewItem row : rows) {
            row.useTheme = true;
            row.themePackage = themePkg;
            // The recycle bin has an empty and a full icon, named as DesktopShortcutsDialog names them.
            if ("computer.recycle.bin".equals(key)) {
                // Each recycle-bin row keeps its own full or empty state: only a row whose
                // resIdName is "recycle_bin_filled" gets "rec_fill".
                row.themeResIdName = "recycle_bin_filled".equals(row.resIdName) ? "rec_fill" : "rec_empty";
            } else {
                row.themeResIdName = iconName;
            }
            row.save();
        }
    }

    private static String[] readArray(Resources res, String pkg, String name) {
        int id = res.getIdentifier(name, "array", pkg);
        // getIdentifier returns 0 when the pack lacks the array.
        return id == 0 ? null : res.getStringArray(id);
    }

    private static String appLabel(Context context, String appPkg) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(appPkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled app falls back to its package name as the label.
            return appPkg;
        }
    }

    /** The theme's icon mask, front panel, tint and size factor; null when there is none. */
    public static IconThemeConfig getIconThemeConfig(Context context, String pkg) {
        if (pkg == null || pkg.isEmpty()) return null;
        String[] params;
        try {
            params = readArray(context.getPackageManager().getResourcesForApplication(pkg), pkg, ARRAY_CONFIG);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (params == null) return null;
        IconThemeConfig config = new IconThemeConfig();
        for (String entry : params) {
            int eq = entry.indexOf('=');
            if (eq <= 0) continue;
            String value = entry.substring(eq + 1).trim();
            // Unknown keys are ignored.
            switch (entry.substring(0, eq).trim()) {
                case "icon_mask":
                    config.icon_mask = value;
                    break;
                case "front_panel":
                    config.front_panel = value;
                    break;
                case "icon_tint":
                    config.icon_tint = value;
                    break;
                case "icon_size_factor":
                    try {
                        // A value that is not a float leaves icon_size_factor as the new config
                        // had it.
                        config.icon_size_factor = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return config;
    }

    /** A drawable of the theme package as a bitmap; null when the package or the drawable is absent. */
    public static Bitmap getThemeBitmap(Context context, String pkg, String resName) {
        if (pkg == null || pkg.isEmpty() || resName == null) return null;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pkg);
            int id = res.getIdentifier(resName, "drawable", pkg);
            // A drawable name the pack does not have gives id 0 and so null.
            if (id == 0) return null;
            return AppDataStore.drawableToBitmap(context, res.getDrawable(id, null), false);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /** Row 0 is the launcher's default look, the others the installed theme packs. */
    private class ThemePackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for the default look.
            return themePacks.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The default row has no ResolveInfo; theme rows are shifted down by one.
            return position == 0 ? null : themePacks.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ThemesActivity.this).inflate(R.layout.item_theme_pack, parent, false);
            }
            ImageView icon = convertView.findViewById(R.id.iv_theme_icon);
            TextView name = convertView.findViewById(R.id.tv_theme_name);
            Button apply = convertView.findViewById(R.id.btn_apply_theme);
            final ResolveInfo info = (ResolveInfo) getItem(position);
            final String pkg = info == null ? null : info.activityInfo.packageName;
            String current = AppPreferences.getPkgName(ThemesActivity.this);
            // The default row counts as applied when no theme package is stored or the stored one
            // is empty.
            boolean applied = pkg == null ? current == null || current.isEmpty() : pkg.equals(current);
            if (info == null) {
                icon.setImageResource(R.mipmap.ic_launcher);
                name.setText(R.string.thm_default_theme);
            } else {
                icon.setImageDrawable(info.loadIcon(getPackageManager()));
                name.setText(info.loadLabel(getPackageManager()));
            }
            apply.setText(applied ? R.string.thm_applied : R.string.thm_apply);
            // The applied row's button is disabled, so a theme is not reapplied from its own row.
            apply.setEnabled(!applied);
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pkg == null) {
                        removeTheme(ThemesActivity.this);
                    } else if (applyTheme(ThemesActivity.this, pkg)) {
                        Toast.makeText(ThemesActivity.this, R.string.thm_theme_applied, Toast.LENGTH_SHORT).show();
                    }
                    // Applied, refused or reset: the desktop has changed either way.
                    setResult(RESULT_OK);
                    // Redraws every row so the "applied" button follows the stored package, which
                    // a refused theme has cleared.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
