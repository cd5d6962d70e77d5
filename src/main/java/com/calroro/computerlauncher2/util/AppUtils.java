/*
 * Collects stateless helpers used across the launcher: unit and screen measurements, icon loading
 * and cropping, file tree counting, contacts, relative dates, the long-press shortcut popup and
 * the dispatch of stored gestures. Most helpers catch platform exceptions, log them and return a
 * fallback (null, an empty list, the default icon or the current user) instead of throwing.
 * performGestureAction reads the GestureInfo from the dao and branches to launching an app, a
 * shortcut or a numbered function in runFunction. Functions 9 to 11 go on to openControlCenter,
 * which reads the remote config and reuses checkControlCenterInstalled. The only shared state is
 * the pair of static counters that dirInfo fills.
 */
package com.calroro.computerlauncher2.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.ColorsActivity;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.activity.ThemesActivity;
import com.calroro.computerlauncher2.activity.gesture.GestureSettings;
import com.calroro.computerlauncher2.adapters.popup.LongClickAppAdapter;
import com.calroro.computerlauncher2.adapters.popup.ShortcutPopupAdapter;
import com.calroro.computerlauncher2.background.WallpapersCategoryActivity;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.dialogs.DesktopShortcutsDialog;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.model.Contact;
import com.calroro.computerlauncher2.model.firebase.RemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.launcher.db.GestureDao;
import app.launcher.db.GestureInfo;
import billing.BillingClientStub;
import fenrovel.LauncherItem;
import helpers.AppDataStore;
import iconloader.PackageIconSource;

/**
 * Static helpers shared by the desktop, start menu, dialogs and gesture handling.
 */
public class AppUtils {

    /** Counters filled by dirInfo; callers reset them first. */
    public static int folders, files;

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160 is the scale factor; the float product comes first, so 10 dp at 480 dpi
        // gives 10 * 480 / 160 = 30 px with no integer truncation.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static float convertPixelsToDp(float px, Context context) {
        // The cast keeps the factor fractional: at 420 dpi it is 2.625 where int division would
        // give 2, so 42 px maps to 16 dp.
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private static DisplayMetrics realMetrics(Context context) {
        // getRealMetrics includes the system bars, so the sizes are those of the whole display
        // rather than the app window.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Screen height (true) or width (false) in pixels. */
    public static int getHeightOrWidth(Context context, boolean height) {
        DisplayMetrics dm = realMetrics(context);
        return height ? dm.heightPixels : dm.widthPixels;
    }

    /** Screen diagonal in inches. */
    public static double screenSize(Context context) {
        DisplayMetrics dm = realMetrics(context);
        // Pixels over dots per inch give inches per side; e.g. 1080 x 2400 px at 400 dpi is 2.7 by
        // 6.0 in, a diagonal of about 6.58 in.
        double x = dm.widthPixels / dm.xdpi, y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    /** Battery capacity in mAh worked out from the charge counter and the charge level; 0 when unknown. */
    public static double batteryCapacity(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm == null) return 0;
        // The counter is in microampere-hours and the capacity property is a percentage; a device
        // that lacks either reports zero or a negative value, caught below.
        int chargeMicroAh = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int percent = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (chargeMicroAh <= 0 || percent <= 0) return 0;
        // Scales the remaining charge up to 100 %: 2,000,000 µAh at 50 % is 2000 mAh * 100 / 50 =
        // 4000 mAh.
        return chargeMicroAh / 1000.0 * 100 / percent;
    }

    /** The user an item's userId belongs to: other profiles carry "/serial" at the end. */
    private static UserHandle userOf(Context context, String userId, boolean isCurrentUser) {
        // isCurrentUser skips the lookup; for "pkg/10" the text after the last slash, 10, is read
        // as a user serial number.
        if (!isCurrentUser && userId != null && userId.lastIndexOf('/') >= 0) {
            try {
                // A non-numeric suffix throws NumberFormatException, caught below, and an unknown
                // serial gives null; both fall through to the calling process's own user.
                long serial = Long.parseLong(userId.substring(userId.lastIndexOf('/') + 1));
                UserHandle user = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserForSerialNumber(serial);
                if (user != null) return user;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Process.myUserHandle();
    }

    /** A new bitmap of the item's launcher icon (its activity in its user), or the default icon. */
    public static Bitmap getAppsBitmap(Context context, LauncherItem item) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(item.pkg, item.infoName));
            LauncherActivityInfo info = launcherApps.resolveActivity(intent, userOf(context, item.userId, item.isCurrentUser));
            // The badged icon carries the profile badge for items of another user; 0 asks for the
            // default density.
            if (info != null) icon = info.getBadgedIcon(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (icon == null) {
            try {
                // Fallback without LauncherApps: the activity icon when an activity is named, else
                // the package icon; a missing package ends at the system default icon, so icon is
                // never null after this block.
                icon = item.infoName != null ? pm.getActivityIcon(new ComponentName(item.pkg, item.infoName))
                        : pm.getApplicationIcon(item.pkg);
            } catch (Exception e) {
                icon = pm.getDefaultActivityIcon();
            }
        }
        return AppDataStore.drawableToBitmap(context, icon, true);
    }

    /** Round crop of the bitmap's centre square. */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output is a square of the shorter side; a 200 x 100 bitmap gives a 100 px square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the circle already painted alpha, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the longer side: for 200 x 100 the bitmap is drawn at x = -50, y
        // = 0, cutting 50 px from each side.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Hiding the keyboard needs a window token; when nothing has focus the decor view still
        // supplies one.
        hideSoftKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static File getHiddenRecycleBin() {
        // Only builds the path; the folder is not created here.
        return new File(Environment.getExternalStorageDirectory(), ".RecycleBin");
    }

    /** Counts the files and folders under dir into files/folders and returns e.g. "3 Files, 1 Folders". */
    public static String dirInfo(File dir) {
        // With the counters starting at zero, a folder holding two files and one subfolder with
        // three files yields "5 Files, 1 Folders"; the plural words are fixed.
        countFiles(dir);
        return files + " Files, " + folders + " Folders";
    }

    private static void countFiles(File dir) {
        File[] list = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, which then adds
        // nothing.
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                folders++;
                countFiles(f);
            } else files++;
        }
    }

    /** Total bytes of the files under dir. */
    public static long dirSize(File dir) {
        File[] list = dir.listFiles();
        // A plain file passed in, or a folder that cannot be listed, reports its own length.
        if (list == null) return dir.length();
        long size = 0;
        // Recurses into every subfolder, so the cost is one listFiles call per folder in the tree.
        for (File f : list) size += f.isDirectory() ? dirSize(f) : f.length();
        return size;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty argument list skips the loop and returns true; the first denied permission ends
        // the check.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data URI set by the constructor, so the picker is chosen by MIME type
        // alone.
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Every contact with a phone number, one entry per contact, ordered by name. */
    public static ArrayList<Contact> getAllContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<>();
        // The phone table has one row per number, so a contact with two numbers appears twice;
        // seen keeps only the first row per contact id.
        HashSet<String> seen = new HashSet<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) return contacts;
        try {
            while (cursor.moveToNext()) {
                // Indices follow the order of columns: 0 id, 1 name, 2 number, 3 photo.
                String id = cursor.getString(0);
                if (!seen.add(id)) continue;
                Contact contact = new Contact();
                contact.id = id;
                contact.name = cursor.getString(1);
                // With several numbers this is the first one the cursor returns for that contact.
                contact.mobile_number = cursor.getString(2);
                String photo = cursor.getString(3);
                // A contact without a photo keeps a null URI instead of parsing null.
                contact.photoURI = photo != null ? Uri.parse(photo) : null;
                contacts.add(contact);
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    /** "Just now", "5 min ago", "2 hr ago", then the date and time. */
    public static String getFormattedDate(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gives a negative difference and also lands here.
        if (diff < DateUtils.MINUTE_IN_MILLIS) return "Just now";
        // Integer division rounds down: 150,000 ms gives "2 min ago", and 59 min 59 s is still 59.
        if (diff < DateUtils.HOUR_IN_MILLIS) return diff / DateUtils.MINUTE_IN_MILLIS + " min ago";
        if (diff < DateUtils.DAY_IN_MILLIS) return diff / DateUtils.HOUR_IN_MILLIS + " hr ago";
        // From one day on, the absolute local date and time are shown, without a year.
        return new SimpleDateFormat("dd MMM, h:mm a", Locale.getDefault()).format(new Date(time));
    }

    /** Long-press popup of a start-menu app: its launcher shortcuts (API 25+) above the app options. */
    public static void showPopup(Activity activity, AppDetail app, int position, View anchor, PackageIconSource source) {
        View view = LayoutInflater.from(activity).inflate(R.layout.app_long_click_popup, null, false);
        // Focusable so the popup takes touches and the back key; with the background and outside
        // touchability set below, a tap outside dismisses it.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        RecyclerView rvOptions = view.findViewById(R.id.rv_app_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(activity));
        rvOptions.setAdapter(new LongClickAppAdapter(activity, app, position, popup));

        // Items without a PackageIconSource are treated as belonging to the current user.
        List<ShortcutInfo> shortcuts = getShortcuts(activity, app.pkg, source == null ? Process.myUserHandle() : source.getUser());
        // The shortcut list and its divider are made visible only when the app has shortcuts.
        if (!shortcuts.isEmpty()) {
            RecyclerView rvShortcuts = view.findViewById(R.id.rv_app_shortcuts);
            rvShortcuts.setLayoutManager(new LinearLayoutManager(activity));
            rvShortcuts.setAdapter(new ShortcutPopupAdapter(activity, shortcuts, popup));
            rvShortcuts.setVisibility(View.VISIBLE);
            view.findViewById(R.id.popup_divider).setVisibility(View.VISIBLE);
        }
        // Drops below the anchor, shifted right by a third of its width and raised by half its
        // height; a 90 x 120 px anchor gives offsets 30 and -60.
        popup.showAsDropDown(anchor, anchor.getWidth() / 3, -anchor.getHeight() / 2);
    }

    private static List<ShortcutInfo> getShortcuts(Context context, String pkg, UserHandle user) {
        // Launcher shortcuts exist from API 25 on; earlier versions get the empty list below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                // Dynamic, manifest and pinned shortcuts are all requested, so the popup lists
                // every kind the app publishes.
                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(pkg)
                        .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                                | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
                List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, user);
                if (shortcuts != null) return shortcuts;
            } catch (Exception e) {
                // Only the default home app may read shortcuts.
                e.printStackTrace();
            }
        }
        // Callers never get null: any failure or older version yields an empty list.
        return new ArrayList<>();
    }

    public static Drawable getShortcutIcon(Context context, LauncherApps launcherApps, ShortcutInfo shortcut) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null;
        try {
            // Asks for the icon at the screen's own density so it matches the other icons without
            // scaling.
            return launcherApps.getShortcutIconDrawable(shortcut, context.getResources().getDisplayMetrics().densityDpi);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void launchShortcut(LauncherApps launcherApps, String pkg, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;
        try {
            // Always starts in the current user; no source bounds or options are passed.
            launcherApps.startShortcut(pkg, id, null, null, Process.myUserHandle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A copy of the list ordered by label, ignoring case. */
    public static ArrayList<AppDetail> sortAppsAlphabetically(ArrayList<AppDetail> apps) {
        // Sorting a copy leaves the caller's list as it was; Collections.sort is stable, so labels
        // equal apart from case keep their input order.
        ArrayList<AppDetail> sorted = new ArrayList<>(apps);
        Collections.sort(sorted, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        return sorted;
    }

    /** Whether the control-center app named in the config's apps section is installed. */
    public static boolean checkControlCenterInstalled(Context context, RemoteConfig config) {
        if (config == null || config.getApps() == null) return false;
        String pkg = config.getApps().packageName;
        // An empty package name is treated as not configured.
        if (pkg == null || pkg.isEmpty()) return false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks billing whether the theme is bought; an applied theme that isn't is taken off. */
    public static boolean checkIfThemePurchased(Context context, String pkg) {
        if (pkg == null || pkg.isEmpty()) return false;
        boolean purchased = BillingClientStub.isPurchased(context, pkg);
        // Clearing stores null, which removes the key, so getPkgName returns null and an unpaid
        // theme no longer counts as applied.
        if (!purchased && pkg.equals(AppPreferences.getPkgName(context))) AppPreferences.setPkgName(context, null);
        return purchased;
    }

    /** Runs the action stored for the gesture: an app, an app shortcut or a launcher function. */
    public static void performGestureAction(Activity activity, GestureDao dao, String gestureName, Object statusBarService,
                                            Method expandNotificationsPanel, Method expandSettingsPanel, boolean expandSettings) {
        // No dao, or no stored entry for the gesture, means nothing happens.
        GestureInfo info = dao == null ? null : dao.getItemByGesture(gestureName);
        if (info == null || info.gestureActionType == null) return;
        switch (info.gestureActionType) {
            case "app":
                // A locked app goes through the lock dialog instead of opening directly.
                if (info.isLocked) {
                    new AppLockDialog(activity, new com.calroro.computerlauncher2.model.LauncherItem(info.userId, info.appName, "AppIcon",
                            info.pkg, info.infoName, false, true, info.isCurrentUser), -1, "gesture_app").showDialog();
                } else {
                    // Launch failures, including an activity that is not a MainActivity, are
                    // logged instead of thrown.
                    try {
                        ((MainActivity) activity).launchApp(info.pkg, info.infoName, info.userId, info.isCurrentUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "shortcut":
                // The shortcut id is stored in userId.
                launchShortcut((LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE), info.pkg, info.userId);
                break;
            case "function":
                // The function is identified by the position of its stored name in
                // R.array.functions_array; a name not in the array gives -1, which matches no case
                // in runFunction.
                int function = Arrays.asList(activity.getResources().getStringArray(R.array.functions_array)).indexOf(info.appName);
                // With expandSettings true the settings panel method fills both slots, so function
                // 0 also opens the settings panel.
                runFunction(activity, function, info.appName, statusBarService,
                        expandSettings ? expandSettingsPanel : expandNotificationsPanel, expandSettingsPanel);
                break;
        }
    }

    /**
     * Maps the array index to an action; cases 2 and 7 cast to MainActivity, so the activity must
     * be one for them, and 9 to 11 pass the function's name on to the control-center app.
     */
    private static void runFunction(Activity activity, int function, String name, Object statusBarService, Method notificationsPanel, Method settingsPanel) {
        switch (function) {
            case 0:
                invoke(statusBarService, notificationsPanel);
                break;
            case 1:
                invoke(statusBarService, settingsPanel);
                break;
            case 2:
                ((MainActivity) activity).openLauncherSettings();
                break;
            case 3:
                startForResult(activity, new Intent(activity, ThemesActivity.class).putExtra("tab_pos", 0), 20);
                break;
            case 4:
                startForResult(activity, new Intent(activity, WallpapersCategoryActivity.class), 22);
                break;
            case 5:
                startForResult(activity, new Intent(activity, ColorsActivity.class), 19);
                break;
            case 6:
                new DesktopShortcutsDialog(activity).showDialog();
                break;
            case 7:
                ((MainActivity) activity).refreshGridViewSize(100);
                break;
            case 8:
                activity.startActivity(new Intent(activity, GestureSettings.class));
                break;
            case 9:
            case 10:
            case 11:
                openControlCenter(activity, name);
                break;
        }
    }

    private static void invoke(Object statusBarService, Method method) {
        // A missing service or method makes the call a no-op; failures during the call are logged.
        if (statusBarService == null || method == null) return;
        try {
            method.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        // Runs right after starting the activity so the slide animation applies to that
        // transition.
        activity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /** Opens the control-center app named by the remote config for the chosen function; nothing if it isn't installed. */
    private static void openControlCenter(Activity activity, String function) {
        RemoteConfig config = null;
        try {
            // A parse or lookup failure leaves config null, which checkControlCenterInstalled
            // reports as not installed.
            config = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("appMarket2"), RemoteConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!checkControlCenterInstalled(activity, config)) return;
        // The check above guarantees config and its apps section are non-null here.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(config.getApps().packageName);
        // The function name travels as the "function" extra; a package without a launch intent is
        // skipped.
        if (intent != null) activity.startActivity(intent.putExtra("function", function));
    }
}
