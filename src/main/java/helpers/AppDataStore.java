/*
 * Keeps the launcher desktop in ViewItem rows and converts them to and from LauncherItem objects.
 * Reads go through toItems and toItem, which carry the row id into mID. Writes either go through
 * toRow, which always builds a new row, or update an existing row found by mID. Adding or removing
 * a page keeps three things in step: the rows' page numbers, the per-page portrait and landscape
 * first-time flags with the page count in AppPreferences, and the views of the MainActivity pager.
 * Widget views are built here and resized in place, and each resize is written straight back to
 * the widget's row.
 */
package helpers;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextClock;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;

import app.launcher.db.HiddenAppDao;
import app.launcher.db.HiddenAppInfo;
import app.launcher.db.LockedAppDao;
import app.launcher.db.LockedAppInfo;
import desktop.CustomViews.BatteryWidget;
import desktop.CustomViews.DesktopView;
import desktop.CustomViews.MusicWidget;
import desktop.CustomViews.RamWidget;
import desktop.CustomViews.StorageWidget;
import fenrovel.LauncherItem;
import folders.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static store of the desktop: pages, grid cells, folders and widgets kept as ViewItem rows and
 * handed out as LauncherItems, plus the bitmap and widget helpers the desktop draws with.
 */
public class AppDataStore {

    /**
     * Scales by the display density and rounds to the nearest pixel; at density 2.625, 48 dp gives
     * 126 px.
     */
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ---- pages ----

    /**
     * Appends an empty desktop page; its grid cells are laid out and stored at once, so items
     * can be put on it straight away.
     */
    public static void addPage(Activity activity) {
        // The activity must be MainActivity; the new page's index is the current page count, so
        // with pages 0 to 2 the new one is 3.
        MainActivity main = (MainActivity) activity;
        int page = main.desktopViewPagerAdapter.getCount();
        AppPreferences.setPageCount(activity, page + 1);
        AppPreferences.setPortFirstTime(activity, String.valueOf(page), true);
        AppPreferences.setLandFirstTime(activity, String.valueOf(page), true);
        // The preferences are written first, so they are already in place when the new view is
        // added and refreshed.
        main.desktopViewPagerAdapter.addPage().refreshAppGrid();
    }

    /**
     * Removes the page that is showing with everything stored on it; the pages after it move
     * down by one.
     */
    public static void removePage(Activity activity) {
        MainActivity main = (MainActivity) activity;
        int count = main.desktopViewPagerAdapter.getCount();
        int page = main.view_pager_desktop.getCurrentItem();
        // The current page's rows are deleted first, and later pages move down in rising order, so
        // each move onto p - 1 finds that number already emptied. Example: with 4 pages and page 1
        // removed, page 2's rows become page 1 and page 3's become page 2, and their first-time
        // flags move with them.
        ViewItem.deletePageItems(page);
        for (int p = page + 1; p < count; p++) {
            ViewItem.updatePageNo(p, p - 1);
            AppPreferences.setPortFirstTime(activity, String.valueOf(p - 1), AppPreferences.getPortFirstTime(activity, String.valueOf(p)));
            AppPreferences.setLandFirstTime(activity, String.valueOf(p - 1), AppPreferences.getLandFirstTime(activity, String.valueOf(p)));
        }
        // The old last index has no page any more; its flags are raised so a page added there
        // later starts as new.
        AppPreferences.setPortFirstTime(activity, String.valueOf(count - 1), true);
        AppPreferences.setLandFirstTime(activity, String.valueOf(count - 1), true);
        AppPreferences.setPageCount(activity, count - 1);

        main.desktopViewPagerAdapter.removePage(page);
        // The later views now stand for other page numbers, so they reload their rows.
        for (int i = page; i < main.desktopViewPagerAdapter.views.size(); i++) {
            main.desktopViewPagerAdapter.views.get(i).refreshAppGrid();
        }
        // The old desktopView may be the removed view, so the reference is taken again from
        // whatever the pager now shows.
        main.desktopView = main.desktopViewPagerAdapter.views.get(main.view_pager_desktop.getCurrentItem());
    }

    // ---- items ----

    /**
     * A copy of the item (without its view and bitmaps) that belongs to the given page.
     */
    public static LauncherItem copyViewItem(LauncherItem source, int pageNo) {
        // mID is kept, so saving the copy through saveData updates the source's row instead of
        // adding one; addItems or addToFolder insert a new row either way.
        LauncherItem copy = new LauncherItem();
        copy.mID = source.mID;
        copy.xP = source.xP;
        copy.yP = source.yP;
        copy.xL = source.xL;
        copy.yL = source.yL;
        copy.label = source.label;
        copy.isDragging = source.isDragging;
        copy.widgetId = source.widgetId;
        copy.useMask = source.useMask;
        copy.parentFolder = source.parentFolder;
        copy.useTheme = source.useTheme;
        copy.isResizeEnabled = source.isResizeEnabled;
        copy.themePackage = source.themePackage;
        copy.themeResIdName = source.themeResIdName;
        copy.isLocked = source.isLocked;
        copy.isSystemWidget = source.isSystemWidget;
        copy.userId = source.userId;
        copy.rename = source.rename;
        copy.type = source.type;
        copy.pkg = source.pkg;
        copy.infoName = source.infoName;
        copy.isHidden = source.isHidden;
        copy.isCurrentUser = source.isCurrentUser;
        copy.noti_count = source.noti_count;
        copy.time = source.time;
        copy.url = source.url;
        copy.notiColor = source.notiColor;
        copy.resIdName = source.resIdName;
        copy.folderIconIndex = source.folderIconIndex;
        copy.tintColor = source.tintColor;
        copy.widgetWidthDp = source.widgetWidthDp;
        copy.widgetHeightDp = source.widgetHeightDp;
        // Only pageNo comes from the argument rather than from the source.
        copy.pageNo = pageNo;
        return copy;
    }

    /**
     * The page's grid rows of the container (at most limit of them) followed by the page's
     * widgets; never null.
     */
    public static ArrayList<LauncherItem> getGridData(String parentFolder, String order, int limit, int pageNo) {
        // The limit applies to the grid rows only; every widget row of the page is appended after
        // them, so the list can be longer than limit.
        ArrayList<LauncherItem> items = toItems(ViewItem.getGridData(parentFolder, order, limit, pageNo));
        items.addAll(getWidgetsData(pageNo));
        return items;
    }

    /**
     * The page's "Widgets" rows as items of type "AppWidget".
     */
    public static ArrayList<LauncherItem> getWidgetsData(int pageNo) {
        ArrayList<LauncherItem> widgets = toItems(ViewItem.getAllPageData("Widgets", "ASC", pageNo));
        for (LauncherItem widget : widgets) {
            // Callers see "AppWidget" for every row of the "Widgets" container, whatever type the
            // row holds; the row itself is not changed.
            widget.type = "AppWidget";
        }
        return widgets;
    }

    /**
     * The rows of a container (a folder's label, or "Desktop") on a page; never null.
     */
    public static ArrayList<LauncherItem> getData(String parentFolder, String order, int pageNo) {
        return toItems(ViewItem.getAllPageData(parentFolder, order, pageNo));
    }

    /**
     * Stores the portrait (or landscape) cells of the first totalGridSize desktop items of a
     * page. Items without a row are inserted, and their new row ids are written into mID.
     */
    public static void saveData(ArrayList<LauncherItem> items, boolean landscape, int totalGridSize, int pageNo) {
        // One transaction covers the whole batch: if any save throws, endTransaction runs without
        // setTransactionSuccessful and every row written in this call is rolled back.
        ActiveAndroid.beginTransaction();
        try {
            // Items beyond totalGridSize are neither stored nor given an id; with 30 items and a
            // grid of 24, the last 6 keep their mID as it is.
            for (int i = 0; i < items.size() && i < totalGridSize; i++) {
                LauncherItem item = items.get(i);
                // An mID of -1 marks an item that was never stored; an id whose row has been
                // deleted also yields null, and both take the insert branch.
                ViewItem row = item.mID == -1 ? null : new Select().from(ViewItem.class).where("id = ?", item.mID).executeSingle();
                if (row == null) {
                    // A new row always goes to "Desktop", whatever the item's parentFolder, and
                    // takes both coordinate pairs from the item.
                    row = toRow(item, "Desktop", pageNo);
                } else if (landscape) {
                    row.xL = item.xL;
                    row.yL = item.yL;
                } else {
                    row.xP = item.xP;
                    row.yP = item.yP;
                }
                row.save();
                // Writing the id back lets the next save of the same item update its row instead
                // of inserting a duplicate.
                item.mID = row.getId();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Inserts each item as a new row of the container on the page. The items' mID stay as they
     * are (a moved item's mID still names its old row).
     */
    public static void addItems(ArrayList<LauncherItem> items, String parentFolder, int pageNo) {
        // Each row is saved on its own, without a transaction, so a failure part way through
        // leaves the earlier items stored.
        for (LauncherItem item : items) {
            toRow(item, parentFolder, pageNo).save();
        }
    }

    /**
     * Stores a copy of the item inside the folder with that label, on the item's page.
     */
    public static void addToFolder(String folderLabel, LauncherItem item) {
        // The folder is named only by its label, passed as parentFolder; calling this twice with
        // the same item stores two rows.
        toRow(item, folderLabel, item.pageNo).save();
    }

    public static AppDetail convertViewItemToAppDetail(LauncherItem item) {
        // Only these fields carry over; the item's position, widget and theme fields are not
        // passed on.
        AppDetail app = new AppDetail(item.mID, item.userId, item.label, item.pkg, item.infoName, item.isHidden, item.isLocked, item.isCurrentUser, item.pageNo);
        app.rename = item.rename;
        app.resIdName = item.resIdName;
        return app;
    }

    // ---- locked and hidden apps ----

    public static ArrayList<LauncherItem> getAllLockedApps(Context context) {
        // Items are built from the locked-app records alone and are not stored as ViewItem rows;
        // isLocked is set on top of what appItem fills in.
        ArrayList<LauncherItem> apps = new ArrayList<>();
        for (LockedAppInfo info : new LockedAppDao().getAll()) {
            LauncherItem app = appItem(context, info.name, info.pkg, info.isCurrentUser, "Locked Apps");
            app.isLocked = true;
            apps.add(app);
        }
        return apps;
    }

    public static ArrayList<LauncherItem> getAllHiddenApps(Context context) {
        ArrayList<LauncherItem> apps = new ArrayList<>();
        for (HiddenAppInfo info : new HiddenAppDao().getAll()) {
            // Works like getAllLockedApps, but reads the hidden-app records, uses the "Hidden
            // Apps" folder and sets isHidden.
            LauncherItem app = appItem(context, info.name, info.pkg, info.isCurrentUser, "Hidden Apps");
            app.isHidden = true;
            apps.add(app);
        }
        return apps;
    }

    /**
     * An "AppIcon" item for a stored app, with the launcher activity of that package in the
     * stored profile (the one whose label matches, else the first one) and the app list's userId
     * key for it.
     */
    private static LauncherItem appItem(Context context, String name, String pkg, boolean isCurrentUser, String parentFolder) {
        LauncherItem app = new LauncherItem();
        app.type = "AppIcon";
        app.label = name;
        app.pkg = pkg;
        app.isCurrentUser = isCurrentUser;
        app.parentFolder = parentFolder;
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Without either service the profile lookup is skipped, and only the current-user fallback
        // below can fill in the activity.
        if (userManager != null && launcherApps != null) {
            for (UserHandle profile : userManager.getUserProfiles()) {
                // A profile is kept only when its being the running user's own matches
                // isCurrentUser, so a record for another profile is never looked up in the own
                // one.
                if (Process.myUserHandle().equals(profile) != isCurrentUser) {
                    continue;
                }
                for (LauncherActivityInfo activity : launcherApps.getActivityList(pkg, profile)) {
                    // The first activity seen is taken, and any later one whose label equals the
                    // stored name replaces it; with no matching label the first activity stays.
                    if (app.infoName == null || activity.getLabel().toString().equals(name)) {
                        app.infoName = activity.getName();
                        // Key shape is "(none)://" + package + "/" + activity class, plus "/" +
                        // the profile's serial number for other profiles, so the same app in two
                        // profiles gets two keys.
                        app.userId = "(none)://" + pkg + "/" + activity.getName() + (isCurrentUser ? "" : "/" + userManager.getSerialNumberForUser(profile));
                    }
                }
            }
        }
        // The fallback covers own apps only and uses the package's launch intent component; if
        // that is missing too, the item comes back without a launcher activity.
        if (app.infoName == null && isCurrentUser) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            ComponentName component = launch == null ? null : launch.getComponent();
            if (component != null) {
                app.infoName = component.getClassName();
                app.userId = "(none)://" + pkg + "/" + app.infoName;
            }
        }
        return app;
    }

    // ---- conversion ----

    private static ArrayList<LauncherItem> toItems(List<ViewItem> rows) {
        ArrayList<LauncherItem> items = new ArrayList<>();
        // A null query result is treated as no rows, so callers always get a list.
        if (rows != null) {
            for (ViewItem row : rows) {
                items.add(toItem(row));
            }
        }
        return items;
    }

    private static LauncherItem toItem(ViewItem row) {
        LauncherItem item = new LauncherItem();
        // The row id becomes mID, which saveData and resizeWidget later use to find this same row.
        item.mID = row.getId();
        item.userId = row.userId;
        item.type = row.type;
        item.pkg = row.pkg;
        item.url = row.url;
        item.time = row.time;
        item.xP = row.xP;
        item.yP = row.yP;
        item.xL = row.xL;
        item.yL = row.yL;
        item.infoName = row.infoName;
        item.label = row.label;
        item.resIdName = row.resIdName;
        item.useMask = row.useMask;
        item.parentFolder = row.parentFolder;
        item.useTheme = row.useTheme;
        item.themePackage = row.themePackage;
        item.themeResIdName = row.themeResIdName;
        item.folderIconIndex = row.folderIconIndex;
        item.noti_count = row.noti_count;
        item.notiColor = row.notiColor;
        item.widgetId = row.widgetId;
        item.isLocked = row.isLocked;
        item.isHidden = row.isHidden;
        item.isSystemWidget = row.isSystemWidget;
        item.isCurrentUser = row.isCurrentUser;
        item.tintColor = row.tintColor;
        item.widgetWidthDp = row.widgetWidthDp;
        item.widgetHeightDp = row.widgetHeightDp;
        item.pageNo = row.pageNo;
        item.rename = row.rename;
        item.isResizeEnabled = row.isResizeEnabled;
        return item;
    }

    private static ViewItem toRow(LauncherItem item, String parentFolder, int pageNo) {
        // The ViewItem is fresh and has no id, so save() inserts a new row; the item's mID is not
        // copied, and parentFolder and pageNo come from the arguments, never from the item.
        ViewItem row = new ViewItem();
        row.userId = item.userId;
        row.type = item.type;
        row.pkg = item.pkg;
        row.url = item.url;
        row.time = item.time;
        row.xP = item.xP;
        row.yP = item.yP;
        row.xL = item.xL;
        row.yL = item.yL;
        row.infoName = item.infoName;
        row.label = item.label;
        row.resIdName = item.resIdName;
        row.useMask = item.useMask;
        row.parentFolder = parentFolder;
        row.useTheme = item.useTheme;
        row.themePackage = item.themePackage;
        row.themeResIdName = item.themeResIdName;
        row.folderIconIndex = item.folderIconIndex;
        row.noti_count = item.noti_count;
        row.notiColor = item.notiColor;
        row.widgetId = item.widgetId;
        row.isLocked = item.isLocked;
        row.isHidden = item.isHidden;
        row.isSystemWidget = item.isSystemWidget;
        row.isCurrentUser = item.isCurrentUser;
        row.tintColor = item.tintColor;
        row.widgetWidthDp = item.widgetWidthDp;
        row.widgetHeightDp = item.widgetHeightDp;
        row.pageNo = pageNo;
        row.rename = item.rename;
        row.isResizeEnabled = item.isResizeEnabled;
        return row;
    }

    // ---- bitmaps ----

    /**
     * A new bitmap of the given size holding the source scaled to it.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // The source is stretched to fill the size without keeping its aspect ratio, and is
        // neither changed nor recycled; FILTER_BITMAP_FLAG smooths the scaling.
        Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(resized).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return resized;
    }

    /**
     * The drawable as a bitmap of its own size (48 dp when it has none). With newBitmap false a
     * BitmapDrawable's own bitmap is returned; with true the result is always a new bitmap the
     * caller may free. Null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable, boolean newBitmap) {
        if (drawable == null) {
            return null;
        }
        // Here the drawable's own bitmap is shared rather than copied, so the caller must not
        // recycle it while the drawable still draws with it.
        if (!newBitmap && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A size of 0 or less counts as none and falls back to 48 dp; at density 3 that gives a
        // 144 by 144 pixel bitmap.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : convertDpToPixel(context, 48);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : convertDpToPixel(context, 48);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself, so it keeps these bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A drawable of another package (a theme or icon pack) by its resource id; null when that
     * package or resource is not there.
     */
    public static Drawable getDrawableFromPackage(Context context, String pkg, int resId) {
        // Every exception is caught here, not only the missing-package and missing-resource cases,
        // and its stack trace is printed.
        try {
            return context.getPackageManager().getResourcesForApplication(pkg).getDrawable(resId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- widgets ----

    /**
     * The view of a desktop widget, sized from the item's widgetWidthDp/widgetHeightDp: the
     * built-in date/clock (10001), battery (10002), storage (10003), RAM (10005) and music (10007)
     * widgets, or else the hosted app widget with that id inside a LinearLayout.
     */
    public static View getWidget(Context context, LauncherItem item, DesktopView desktopView) {
        // The context must be MainActivity: built-in widgets are stored in its fields, and hosted
        // ones come from its widgetHost.
        MainActivity main = (MainActivity) context;
        View widget;
        switch (item.widgetId) {
            case 10001:
                widget = dateWidget(context);
                break;
            case 10002:
                // Each built-in view is also assigned to its MainActivity field, replacing any
                // earlier one, so the activity holds the newest instance of each kind.
                widget = main.batteryWidget = new BatteryWidget(context);
                break;
            case 10003:
                widget = main.storageWidget = new StorageWidget(context);
                break;
            case 10005:
                widget = main.ramWidget = new RamWidget(context);
                break;
            case 10007:
                // The previous music widget's player is released before that widget is replaced,
                // so only the newest one keeps a player.
                if (main.mMusicWidget != null) {
                    main.mMusicWidget.releaseMediaPlayer();
                }
                widget = main.mMusicWidget = new MusicWidget(context);
                break;
            default:
                // Any other id is treated as an app widget id, and its provider info is fetched
                // from AppWidgetManager to build the host view.
                AppWidgetHostView hostView = main.widgetHost.createView(context, item.widgetId, AppWidgetManager.getInstance(context).getAppWidgetInfo(item.widgetId));
                // Touches on the hosted widget reach the desktop too (long press, drag).
                hostView.setOnTouchListener(desktopView);
                hostView.setOnLongClickListener(desktopView);
                LinearLayout container = new LinearLayout(context);
                container.addView(hostView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                widget = container;
                break;
        }
        // Every kind gets FrameLayout params from the stored dp size; for example, 250 by 120 dp
        // at density 2 gives 500 by 240 pixels.
        widget.setLayoutParams(new FrameLayout.LayoutParams(convertDpToPixel(context, item.widgetWidthDp), convertDpToPixel(context, item.widgetHeightDp)));
        return widget;
    }

    /**
     * Time above the date (in the chosen date format), both in the chosen clock colour.
     */
    private static View dateWidget(Context context) {
        // Color.parseColor throws IllegalArgumentException when the stored colour text cannot be
        // parsed, so the preference must hold a valid colour string.
        int color = Color.parseColor(AppPreferences.getTimeColor(context));
        String dateFormat = AppPreferences.getDateFormat(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = convertDpToPixel(context, 8);
        box.setPadding(padding, padding, padding, padding);

        TextClock time = new TextClock(context);
        // TextClock picks one of the two formats from the system 12/24-hour setting; the date gets
        // the same pattern for both, so it looks the same in either mode.
        time.setFormat12Hour("hh:mm a");
        time.setFormat24Hour("HH:mm");
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        time.setTextColor(color);
        time.setShadowLayer(4, 2, 2, Color.BLACK);
        box.addView(time);

        TextClock date = new TextClock(context);
        date.setFormat12Hour(dateFormat);
        date.setFormat24Hour(dateFormat);
        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        date.setTextColor(color);
        date.setShadowLayer(4, 2, 2, Color.BLACK);
        box.addView(date);
        return box;
    }

    /**
     * Grows the widget by deltaPx (> 0) at its left or right edge, staying on the screen.
     */
    public static void increaseWidth(Context context, LauncherItem item, DesktopView desktopView, int deltaPx, int screenWidth, boolean fromLeft) {
        // deltaPx is already in pixels here, while the height methods take dp and convert it.
        View view = item.view;
        int left = view.getLeft(), right = view.getRight();
        if (fromLeft) {
            // The left edge stops at 0: with left 50 and deltaPx 80 it moves to 0, so the widget
            // grows by 50 only. The right edge stops at screenWidth in the same way.
            left = Math.max(0, left - deltaPx);
        } else {
            right = Math.min(screenWidth, right + deltaPx);
        }
        resizeWidget(context, item, desktopView, left, view.getTop(), right - left, view.getHeight());
    }

    /**
     * Shrinks the widget by -deltaPx (deltaPx < 0) at its left or right edge, to 100 dp at least.
     */
    public static void decreaseWidth(Context context, LauncherItem item, DesktopView desktopView, int deltaPx, boolean fromLeft) {
        View view = item.view;
        int left = view.getLeft(), right = view.getRight();
        int min = convertDpToPixel(context, 100);
        if (fromLeft) {
            // left - deltaPx moves the edge right, capped at right - min so the width never falls
            // below min. The outer max stops the edge from moving left when the widget is already
            // narrower than min. Example at density 3 (min 300): left 100 and right 500 give 150
            // for deltaPx -50, and stop at 200 for deltaPx -200.
            left = Math.max(left, Math.min(right - min, left - deltaPx));
        } else {
            // The right edge is the mirror case: it moves left by -deltaPx, never closer than min
            // to the left edge, and never outward.
            right = Math.min(right, Math.max(left + min, right + deltaPx));
        }
        resizeWidget(context, item, desktopView, left, view.getTop(), right - left, view.getHeight());
    }

    /**
     * Grows the widget by deltaDp (> 0) at its top or bottom edge, staying on the screen.
     */
    public static void increaseHeight(Context context, LauncherItem item, DesktopView desktopView, int deltaDp, int screenHeight, boolean fromTop) {
        View view = item.view;
        int top = view.getTop(), bottom = view.getBottom();
        // deltaDp is turned into pixels first; at density 2, 20 dp moves an edge by 40 px.
        int delta = convertDpToPixel(context, deltaDp);
        if (fromTop) {
            // The top stops at 0 and the bottom at screenHeight, as in increaseWidth.
            top = Math.max(0, top - delta);
        } else {
            bottom = Math.min(screenHeight, bottom + delta);
        }
        resizeWidget(context, item, desktopView, view.getLeft(), top, view.getWidth(), bottom - top);
    }

    /**
     * Shrinks the widget by -deltaDp (deltaDp < 0) at its top or bottom edge, to 100 dp at least.
     */
    public static void decreaseHeight(Context context, LauncherItem item, DesktopView desktopView, int deltaDp, boolean fromTop) {
        View view = item.view;
        int top = view.getTop(), bottom = view.getBottom();
        int delta = convertDpToPixel(context, deltaDp);
        int min = convertDpToPixel(context, 100);
        if (fromTop) {
            // Same clamping as decreaseWidth, applied after conversion: top 0, bottom 600, min 300
            // and deltaDp -200 at density 3 give top - delta = 600, which is capped at 300.
            top = Math.max(top, Math.min(bottom - min, top - delta));
        } else {
            bottom = Math.min(bottom, Math.max(top + min, bottom + delta));
        }
        resizeWidget(context, item, desktopView, view.getLeft(), top, view.getWidth(), bottom - top);
    }

    /**
     * Moves the widget's edges at once (the next move is measured from them), keeps its cell and
     * size in the item and stores them in its row.
     */
    private static void resizeWidget(Context context, LauncherItem item, DesktopView desktopView, int left, int top, int width, int height) {
        // The view's params must already be FrameLayout.LayoutParams, as getWidget sets them, or
        // the cast fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.width = width;
        params.height = height;
        item.view.setLayoutParams(params);
        // setLayoutParams alone waits for the next layout pass; this direct layout() call is what
        // makes the new edges current straight away.
        item.view.layout(left, top, left + width, top + height);
        // Only the pair for the desktop's current orientation takes the new position; the other
        // orientation's cell stays as it was.
        if (desktopView.orientation == Configuration.ORIENTATION_PORTRAIT) {
            item.xP = left;
            item.yP = top;
        } else {
            item.xL = left;
            item.yL = top;
        }
        // The cast drops any fraction of the dp value, so a size of 200.5 dp is kept as 200.
        item.widgetWidthDp = (int) AppUtils.convertPixelsToDp(width, context);
        item.widgetHeightDp = (int) AppUtils.convertPixelsToDp(height, context);

        // The row is found by mID; when there is no row (never stored, or deleted), the item and
        // view still change but nothing is written.
        ViewItem row = new Select().from(ViewItem.class).where("id = ?", item.mID).executeSingle();
        if (row != null) {
            // Both orientation pairs are written from the item, so the row matches the item in
            // full, not only in the pair just changed.
            row.xP = item.xP;
            row.yP = item.yP;
            row.xL = item.xL;
            row.yL = item.yL;
            row.widgetWidthDp = item.widgetWidthDp;
            row.widgetHeightDp = item.widgetHeightDp;
            row.save();
        }
        desktopView.invalidate();
    }
}
