/*
 * Draws a folder's items as a centred grid on its own canvas rather than as child views, and maps
 * touches back to items with the same cell geometry used for drawing. desktopView must be set
 * before setViews, because icons are rendered through it and menus are added to it. A
 * GestureDetector turns taps into openItem and long presses into showItemMenu, and every new touch
 * first removes item menus left on the desktop view. After an app menu action, reloadItems edits
 * the same list that setViews returned.
 */
package desktop.CustomViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

import desktop.Menus.DesktopItemMenu;
import desktop.Menus.DesktopItemMenu2;
import desktop.Menus.FolderMenu;
import fenrovel.LauncherItem;
import helpers.AppDataStore;
import listeners.ItemClickListener;

import java.util.ArrayList;

/**
 * Icon grid of an open folder window. Icons are rendered like the desktop's (through the
 * desktop view's setBitmapAndText); a tap opens the item, a long press shows its menu on the
 * desktop view.
 */
public class FolderView extends View {
    /**
     * When true, titles are drawn with a 2 dp black shadow offset down and right.
     */
    public boolean enableShadow;
    /**
     * Must be set before setViews and before any touch, because rendering, menus and hideItemMenus
     * all use it without a null check.
     */
    public DesktopView desktopView;
    private Bitmap iconBg;
    private View folderViewScroll;
    private ItemClickListener onViewClickListener;
    private boolean isLockedAppsFolder;
    /**
     * The same list object that was passed to setViews; reloadItems changes it in place.
     */
    private ArrayList<LauncherItem> items = new ArrayList<>();
    /**
     * Both values are in pixels; cellSize stays 0 until setViews, and onMeasure treats that as an
     * empty grid.
     */
    private int cellSize, spacing;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;

    public FolderView(Context context) {
        this(context, null);
    }

    public FolderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(AppDataStore.convertDpToPixel(context, 12));
        // onDown returns true so the detector keeps following the gesture and can report the tap
        // or long press.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index != -1) {
                    openItem(index);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index != -1) {
                    showItemMenu(index);
                }
            }
        });
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    public void setFolderViewScroll(View folderViewScroll) {
        this.folderViewScroll = folderViewScroll;
    }

    public void setOnViewClickListener(ItemClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * The Locked Apps folder: its app menus offer unlocking, and the list is read again from the
     * locked apps after a change.
     */
    public void setLockedAppsFolder(boolean isLockedAppsFolder) {
        this.isLockedAppsFolder = isLockedAppsFolder;
    }

    /**
     * Shows the items in cells of cellSize px, spacing px apart; renders their icons and returns
     * the list it keeps.
     */
    public ArrayList<LauncherItem> setViews(ArrayList<LauncherItem> items, int cellSize, int spacing) {
        // The list is kept, not copied, so later edits by either side show in the grid after a
        // redraw.
        this.items = items;
        this.cellSize = cellSize;
        this.spacing = spacing;
        for (LauncherItem item : items) {
            // Every item's icon and label are prepared through the desktop view before drawing,
            // which is why desktopView must already be set.
            desktopView.setBitmapAndText(item);
        }
        // requestLayout makes onMeasure recompute the height for the new item count.
        requestLayout();
        invalidate();
        return items;
    }

    private int columns(int width) {
        // Counts how many cells with gaps fit, with no gap after the last cell: width 1000,
        // cellSize 200 and spacing 20 give 1020 / 220 = 4; the result is never below 1.
        return Math.max(1, (width + spacing) / (cellSize + spacing));
    }

    private Rect cell(int index) {
        int columns = columns(getWidth());
        // The row of columns is centred: 4 cells of 200 spaced 20 span 860 px, so in width 1000
        // the row starts at 70; index 5 is in column 1, at 70 + 220 = 290.
        int left = (getWidth() - (columns * (cellSize + spacing) - spacing)) / 2 + (index % columns) * (cellSize + spacing);
        // Rows start half a gap from the top; index 5 with 4 columns is in row 1, so its top is 10
        // + 220 = 230.
        int top = spacing / 2 + (index / columns) * (cellSize + spacing);
        return new Rect(left, top, left + cellSize, top + cellSize);
    }

    private int indexAt(float x, float y) {
        // Linear hit test over the drawn cells; points in the gaps or below the last row give -1.
        for (int i = 0; i < items.size(); i++) {
            if (cell(i).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rounds the row count up: 9 items in 4 columns gives (9 + 3) / 4 = 3 rows, or 660 px with
        // the values above; with cellSize 0 columns is not called, which avoids a division by zero
        // when spacing is also 0.
        int rows = cellSize == 0 ? 0 : (items.size() + columns(width) - 1) / columns(width);
        int height = Math.max(rows * (cellSize + spacing), getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour and shadow are read on every draw, so a change in the desktop settings shows at
        // the next redraw.
        textPaint.setColor(AppPreferences.getDesktopAppColor(getContext()));
        if (enableShadow) {
            float shadow = AppDataStore.convertDpToPixel(getContext(), 2);
            textPaint.setShadowLayer(shadow, shadow, shadow, Color.BLACK);
        } else {
            textPaint.clearShadowLayer();
        }
        int textOffset = AppDataStore.convertDpToPixel(getContext(), 8);
        for (int i = 0; i < items.size(); i++) {
            LauncherItem item = items.get(i);
            Rect cell = cell(i);
            // Recycled bitmaps cannot be drawn, so such an item shows only its title.
            if (item.icon != null && !item.icon.isRecycled()) {
                canvas.drawBitmap(item.icon, null, cell, iconPaint);
            }
            // Only apps use their rename, and only when it is not empty; every other type shows
            // its label.
            String title = item.type.equals("AppIcon") && item.rename != null && !item.rename.isEmpty() ? item.rename : item.label;
            if (title.length() > 12) {
                // A title over 12 characters keeps its first 10, trimmed, plus "..": "Calculator
                // Plus" becomes "Calculator..".
                title = title.substring(0, 10).trim() + "..";
            }
            // The title is centred horizontally in the cell, with its baseline 8 dp above the
            // cell's bottom, so it is drawn over the lower part of the icon.
            canvas.drawText(title, cell.left + (cellSize - textPaint.measureText(title)) / 2, cell.bottom - textOffset, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any new touch first closes a menu opened by an earlier long press.
            hideItemMenus();
        }
        gestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming here, which the detector
        // needs to report taps and long presses.
        return true;
    }

    /**
     * Opens the item as a desktop tap would, then reports the click (which closes the window).
     * A folder inside the folder opens in a new window after this one is closed.
     */
    private void openItem(int index) {
        LauncherItem item = items.get(index);
        // The cast requires this view to live in MainActivity and throws ClassCastException
        // otherwise.
        MainActivity main = (MainActivity) getContext();
        switch (item.type) {
            case "AppFolderIcon":
                // The click is reported before the sub-folder window is created, and the method
                // returns so the click is not reported twice.
                clicked(index);
                desktopView.createFolderWindow(item.label);
                return;
            case "AppIcon":
                // The desktop model item is rebuilt from this item's fields so that MainActivity
                // opens it the same way as a desktop icon.
                main.onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(item.userId, item.label, "AppIcon", item.pkg, item.infoName, item.isHidden, item.isLocked, item.isCurrentUser), "");
                break;
            case "AppAdIcon":
                main.onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(item.userId, item.label, "AppAdIcon", item.pkg, item.url, item.time, item.isCurrentUser), item.time);
                break;
            case "FileFolderIcon":
                main.onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(item.label, "FileFolderIcon", R.drawable.dir_icon, item.pkg), "");
                break;
            case "ContactIcon":
                main.onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(item.label, "ContactIcon", R.drawable.contacts_icon, item.pkg), "");
                break;
        }
        // Types not listed above open nothing but still report the click.
        clicked(index);
    }

    private void clicked(int index) {
        if (onViewClickListener != null) {
            // The listener gets the item's index with menu number 0.
            onViewClickListener.onItemClick(index, 0);
        }
    }

    /**
     * The item's menu, added to the desktop view over this window: the app menu for apps, the
     * shortcut menu for folders of files and contacts, the folder menu for a folder.
     */
    private void showItemMenu(int index) {
        // Only one item menu exists on the desktop view at a time.
        hideItemMenus();
        LauncherItem item = items.get(index);
        // Menus for files, contacts and sub-folders report through this listener, which closes the
        // folder window as a tap would.
        ItemClickListener closeWindow = new ItemClickListener() {
            @Override
            public void onItemClick(int position, int menuNo) {
                clicked(position);
            }
        };
        View menu;
        switch (item.type) {
            case "AppIcon":
                // App menus reload the list instead of closing the window, because the action may
                // have removed or unlocked the app.
                desktopView.appContextMenu = new DesktopItemMenu((Activity) getContext(), isLockedAppsFolder, desktopView, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position, int menuNo) {
                        reloadItems();
                    }
                });
                menu = desktopView.appContextMenu.getMenu();
                desktopView.addView(menu);
                desktopView.appContextMenu.createMenu(item);
                break;
            case "FileFolderIcon":
            case "ContactIcon":
                desktopView.fileFolderContextMenu = new DesktopItemMenu2(getContext(), closeWindow, desktopView);
                menu = desktopView.fileFolderContextMenu.getMenu();
                desktopView.addView(menu);
                desktopView.fileFolderContextMenu.createMenu(item);
                break;
            case "AppFolderIcon":
                desktopView.subFolderContextMenu = new FolderMenu(getContext(), item, desktopView, closeWindow);
                menu = desktopView.subFolderContextMenu.getMenu();
                desktopView.addView(menu);
                desktopView.subFolderContextMenu.createMenu();
                break;
            // Other types, such as "AppEmpty", get no menu, and nothing is marked visible.
            default:
                return;
        }

        // The cell's place on the desktop view; the menu (170 dp wide) opens below the cell, or
        // above it in the lower half.
        int[] here = new int[2], desktop = new int[2];
        getLocationInWindow(here);
        desktopView.getLocationInWindow(desktop);
        Rect cell = cell(index);
        // Converts the cell from this view's coordinates to the desktop view's through both window
        // positions: this view at 100, the desktop at 0 and cell.left 290 give x = 390.
        int x = here[0] - desktop[0] + cell.left;
        int y = here[1] - desktop[1] + cell.top;
        // Keeps the 170 dp menu inside the desktop's width; if the desktop is narrower than that,
        // x ends at 0.
        x = Math.max(0, Math.min(x, desktopView.getWidth() - AppDataStore.convertDpToPixel(getContext(), 170)));
        if (y > desktopView.getHeight() / 2) {
            // Places the menu's top 190 dp above the cell's top, so a menu for a low cell opens
            // upward.
            y = y - AppDataStore.convertDpToPixel(getContext(), 190);
        } else {
            y = y + cellSize;
        }
        switch (item.type) {
            case "AppIcon":
                desktopView.appContextMenu.showMenu(x, y);
                break;
            case "AppFolderIcon":
                desktopView.subFolderContextMenu.showMenu(x, y);
                break;
            default:
                desktopView.fileFolderContextMenu.showMenu(x, y);
                break;
        }
        desktopView.isMenuVisible = true;
    }

    /**
     * Removes the item menus this window opened, leaving the window itself.
     */
    private void hideItemMenus() {
        // Each menu is removed from the desktop view and its field is cleared, so a later check
        // finds none.
        if (desktopView.appContextMenu != null) {
            desktopView.removeView(desktopView.appContextMenu.getMenu());
            desktopView.appContextMenu = null;
        }
        if (desktopView.fileFolderContextMenu != null) {
            desktopView.removeView(desktopView.fileFolderContextMenu.getMenu());
            desktopView.fileFolderContextMenu = null;
        }
        if (desktopView.subFolderContextMenu != null) {
            desktopView.removeView(desktopView.subFolderContextMenu.getMenu());
            desktopView.subFolderContextMenu = null;
        }
    }

    /**
     * After an app was removed, unlocked or uninstalled from its menu: the Locked Apps folder
     * reads the locked apps again, other folders drop the removed entries.
     */
    private void reloadItems() {
        if (isLockedAppsFolder) {
            items.clear();
            // The list is refilled in place, so it stays the same object that setViews returned.
            items.addAll(AppDataStore.getAllLockedApps(getContext()));
            for (LauncherItem item : items) {
                desktopView.setBitmapAndText(item);
            }
        } else {
            // Counts down so that removing an entry does not shift entries not yet checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).type.equals("AppEmpty")) {
                    items.remove(i);
                }
            }
        }
        // Re-measures for the changed item count and redraws.
        requestLayout();
        invalidate();
    }
}
