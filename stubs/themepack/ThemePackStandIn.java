// Stand-in for an installed theme-pack app: a separate APK that cannot be had here. A real theme
// pack (format read by ThemesActivity) declares an activity with the intent action
// ThemesActivity.THEME_PACK_ACTION and ships in its own resources:
//   string-array "launcher_theme_system_icons": "key=drawableName" for the launcher's own icons
//       (keys "computer.this.pc", "computer.user", "computer.recycle.bin", ...; the recycle bin
//       uses the drawables "rec_empty" and "rec_fill");
//   string-array "launcher_theme_app_icons": "appPackage=drawableName";
//   string-array "launcher_theme_config": "icon_mask=drawable", "front_panel=drawable",
//       "icon_tint=#AARRGGBB", "icon_size_factor=0.8".
// This class holds the same content in memory. A test installs packageInfo() into Robolectric's
// package manager, adds resolveInfo() for new Intent(ThemesActivity.THEME_PACK_ACTION), and puts
// resources(context) into ShadowPackageManager.resources under PACKAGE, so that
// getResourcesForApplication(PACKAGE) answers getIdentifier / getStringArray / getDrawable for it.
package themepack;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class ThemePackStandIn {
    public static final String PACKAGE = "stub.themepack.blue";
    public static final String LABEL = "Blue theme (stand-in)";
    /** Package of an app this theme has an icon for. */
    public static final String THEMED_APP = "stub.sample.app";

    private static final String[] SYSTEM_ICONS = {
            "computer.this.pc=blue_this_pc", "computer.user=blue_user", "computer.recycle.bin=rec_empty"};
    private static final String[] APP_ICONS = {THEMED_APP + "=blue_sample_app"};
    private static final String[] CONFIG = {
            "icon_mask=blue_mask", "front_panel=blue_panel", "icon_size_factor=0.8"};
    private static final String[] DRAWABLES = {
            "blue_this_pc", "blue_user", "rec_empty", "rec_fill", "blue_sample_app", "blue_mask", "blue_panel"};
    private static final int[] COLOURS = {
            0xFF1565C0, 0xFF42A5F5, 0xFF90CAF9, 0xFF0D47A1, 0xFF2962FF, 0xFFFFFFFF, 0x33FFFFFF};

    public static PackageInfo packageInfo() {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACKAGE;
        app.nonLocalizedLabel = LABEL;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PACKAGE;
        activity.name = PACKAGE + ".ApplyActivity";
        activity.applicationInfo = app;
        activity.nonLocalizedLabel = LABEL;
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[]{activity};
        return info;
    }

    public static ResolveInfo resolveInfo() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = packageInfo().activities[0];
        info.nonLocalizedLabel = LABEL;
        return info;
    }

    public static Resources resources(Context context) {
        return new StandInResources(context.getResources());
    }

    /** Resources of the theme pack: ids are made up here and only mean something to this object. */
    private static class StandInResources extends Resources {
        private final Map<String, Integer> ids = new HashMap<>();
        private final Map<Integer, String[]> arrays = new HashMap<>();
        private final Map<Integer, Integer> colours = new HashMap<>();

        StandInResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            int id = 0x7e010000;
            ids.put("array/launcher_theme_system_icons", id);
            arrays.put(id++, SYSTEM_ICONS);
            ids.put("array/launcher_theme_app_icons", id);
            arrays.put(id++, APP_ICONS);
            ids.put("array/launcher_theme_config", id);
            arrays.put(id, CONFIG);
            id = 0x7e020000;
            for (int i = 0; i < DRAWABLES.length; i++) {
                ids.put("drawable/" + DRAWABLES[i], id);
                colours.put(id++, COLOURS[i]);
            }
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            Integer id = PACKAGE.equals(defPackage) ? ids.get(defType + "/" + name) : null;
            return id == null ? 0 : id;
        }

        @Override
        public String[] getStringArray(int id) throws NotFoundException {
            String[] array = arrays.get(id);
            if (array == null) throw new NotFoundException("array " + Integer.toHexString(id));
            return array;
        }

        @Override
        public Drawable getDrawable(int id) throws NotFoundException {
            return getDrawable(id, null);
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
            Integer colour = colours.get(id);
            if (colour == null) throw new NotFoundException("drawable " + Integer.toHexString(id));
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            return new BitmapDrawable(this, bitmap);
        }

        @Override
        public Drawable getDrawableForDensity(int id, int density, Theme theme) {
            return getDrawable(id, theme);
        }
    }
}
