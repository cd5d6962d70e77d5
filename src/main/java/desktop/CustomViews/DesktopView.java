/*
 * Renders one launcher desktop page and handles all touch input on it, drawing most items itself
 * rather than as child views. refreshAppGrid loads this page's items from AppDataStore into mViews
 * and turns each into a cell-sized bitmap. onDraw paints those bitmaps, labels and badges at the
 * item's portrait or landscape coordinates, while app widgets are attached as child views and
 * placed through their layout margins. Touch handling shares state across methods: onTouch records
 * the last down, move and up points; onLongClick picks the item under the finger and starts a drag
 * or opens a menu. Moves update the drag, resize and page-edge timer, and the lift commits the
 * result. Icon drops go through swapIcons and playSwap, which swap coordinates or merge into a
 * folder, while a widget dropped over the remove label is deleted. Much of this reaches into the
 * hosting MainActivity (pager, adapter, overlay, shared icon art), so the context must be that
 * activity.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.HideAppSetPin;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.dialogs.AppLockDialog;
import com.calroro.computerlauncher2.util.AppUtils;
import com.calroro.computerlauncher2.util.AppPreferences;

import desktop.Menus.FolderMenu;
import desktop.Menus.SystemIconMenu;
import desktop.Menus.ItemContextMenu;
import desktop.Menus.DesktopItemMenu;
import desktop.Menus.LongPressMenu;
import desktop.Menus.DesktopItemMenu2;
import desktop.windows.AppFolderWindow;
import fenrovel.LauncherItem;
import folders.ViewItem;
import helpers.AppDataStore;
import helpers.ColorShader;
import helpers.ShadowRenderer;
import helpers.IconRecreator;
import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both its own touch listener and long-click listener. onTouch always returns false, so
 * the view's normal touch processing still runs and can detect the long press that calls
 * onLongClick.
 */
public class DesktopView extends FrameLayout implements View.OnTouchListener, View.OnLongClickListener {


    private final Context mContext;
    /**
     * Holds one entry per grid cell, with "AppEmpty" placeholders for unused cells, plus the
     * page's widget entries. currentIndex and the loop indices in the draw and hit-test methods
     * all index into this list.
     */
    public ArrayList<LauncherItem> mViews = new ArrayList<>();
    /**
     * Touch points from onTouch are raw screen coordinates minus the activity's taskbar height.
     * Touch points from systemWidgetTouch are built from the widget parent's position instead.
     */
    private final int[] lastTouchDownXY = new int[2];
    /**
     * Is updated on every move and read by drawing, drop testing, resizing and the page-edge
     * timer. It is public so other code can read the current finger position.
     */
    public final int[] lastTouchMoveXY = new int[2];
    private final int[] lastTouchUpXY = new int[2];
    /**
     * Holds the last finger position that the resize outline accepted. When the finger goes past a
     * size or edge limit, drawWidgetRect keeps drawing the outline at this point.
     */
    private final int[] lastTouchDrawingXY = new int[2];
    /**
     * While this is non-null, drawIcons moves it to follow the finger and onLongClick does
     * nothing.
     */
    public View currentWindow;
    /**
     * Starts in dp. setViewParams overwrites it with a pixel count, and all later layout maths
     * treats it as pixels.
     */
    public int mViewSize = 75;
    private int mViewPadding = 30;
    /**
     * After refreshAppGrid this is the icon's pixel size, equal to the cell size minus the
     * padding.
     */
    int iconScaledSize = 45;
    ItemContextMenu adAppContextMenu;
    DesktopItemMenu2 fileFolderContextMenu;
    public DesktopItemMenu appContextMenu;
    private SystemIconMenu systemMenu;
    private LongPressMenu desktopMenu;
    FolderMenu folderContextMenu, subFolderContextMenu;
    public AppFolderWindow appFolderWindow;
    public Bitmap adsBitmap;
    /**
     * Serves as the fallback mask when the activity has no icon-pack mask. Its width also sets the
     * icon width when no size factor is configured.
     */
    private Bitmap local_icon_mask;

    int textSize = 12;
    /**
     * textYOffset is a pixel lift of the label baseline above the cell bottom. maxTextLength is
     * the character count at which labels get shortened.
     */
    int textYOffset, maxTextLength = 12;
    /**
     * Is cached by refreshAppGrid and decides, everywhere in this class, whether the P (portrait)
     * or L (landscape) coordinates of an item are read and written.
     */
    public int orientation = 0;
    private boolean isTintEnabled = false;
    public boolean isCreated = false;

    /**
     * Labels are drawn with shadowPaint (preference colour plus a black shadow), while mTextPaint
     * is used only to measure them.
     */
    Paint mGridPaint, mCirclePaint, mNotiPaint, mShadowPaint, mTextPaint, shadowPaint;
    private Paint mRemovePaint;

    boolean isTimerRunning = false;
    /**
     * The item under the current long press, drag or resize. Many touch and draw paths dereference
     * it only after their own null or mode check.
     */
    private LauncherItem currentItem;
    private GestureDetector mGesture;
    private EdgeGestureListener myGestureListener;
    /**
     * Holds the finger's offset from a dragged widget's top-left corner, so the widget moves
     * without jumping to the finger. It is reset to 0 on every lift, and systemWidgetTouch treats
     * 0,0 as "not recorded yet".
     */
    private int diff_left;
    private int diff_top;
    /**
     * True while a system widget is in resize mode. In that mode long presses are ignored and page
     * swiping stays disabled after a lift.
     */
    private boolean isResizeEnabled;
    /**
     * Set by onLongClick for a folder with no sub-folders. Only then can a dragged folder trigger
     * page flipping at the screen edges.
     */
    boolean folderMovable = false;
    /**
     * When true, onTouch skips the gesture detector, while the scale detector still runs.
     */
    public boolean isEventConsumed = false;
    /**
     * Is created on long press, drawn by previewSwap under the cell the finger hovers, and handed
     * back to ShadowRenderer on every lift.
     */
    private Bitmap tempShadowBitmap;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * removeTextWidth is measured once in initView. removeTextHeight is refreshed by drawRemove on
     * each draw. swapIcons uses both to build the remove drop box.
     */
    int removeTextWidth, removeTextHeight;


    /**
     * Runs 500 ms with ticks every 250 ms. onTouch starts it when a dragged icon enters the 30 dp
     * strip at either side and cancels it when the finger leaves. If the finger stays, onFinish
     * flips the pager one page toward that edge.
     */
    private final CountDownTimer mDesktopViewTimer = new CountDownTimer(500, 250) {
        @Override
        public void onTick(long millisUntilFinished) {
            isTimerRunning = true;

        }

        @Override
        public void onFinish() {
            // Reads the page count and current page from the activity's pager and adapter at the
            // moment the timer fires, not when it started.
            int pageSize = ((MainActivity) mContext).desktopViewPagerAdapter.getCount();
            int current_No = ((MainActivity) mContext).view_pager_desktop.getCurrentItem();
            // Treats the finger as at the right edge when it is within 30 dp of this view's width.
            // For example, at a width of 1080 px and density 3 the strip is 90 px, so any x above
            // 990 counts.
            if (getWidth() - lastTouchMoveXY[0] < AppUtils.convertDpToPixel(30, mContext)) {
                // It moves on only when a next page exists or is added below.
                if (current_No < pageSize - 1 || pageSize < 5) {
                    // On the last page a new page is first added, as long as fewer than 5 exist.
                    // For example, with 3 pages and current page 2, addPage runs and the pager
                    // then moves to page 3. With 5 pages on page 4 nothing happens.
                    if (current_No == pageSize - 1) {
                        if (pageSize < 5) {
                            AppDataStore.addPage((Activity) mContext);
                        }
                    }
                    ((MainActivity) mContext).view_pager_desktop.setCurrentItem(current_No + 1);
                    if (((MainActivity) mContext).desktopViewPagerAdapter.views != null) {
                        // Gives the destination page's view a copy of the dragged item tagged with
                        // the new page number. It is skipped if the adapter has no view list or no
                        // view at that index.
                        DesktopView desktopView = ((MainActivity) mContext).desktopViewPagerAdapter.views.get(current_No + 1);
                        if (desktopView != null) {
                            if (currentItem != null) {
                                desktopView.currentItem = AppDataStore.copyViewItem(currentItem, current_No + 1);
                            }
                        }
                    }
                }

            } else {
                // Left-edge paging happens only when there is a previous page. Page 0 never wraps
                // around.
                if (current_No > 0) {
                    if (lastTouchMoveXY[0] < AppUtils.convertDpToPixel(30, mContext)) {
                        ((MainActivity) mContext).view_pager_desktop.setCurrentItem(current_No - 1);
                        if (((MainActivity) mContext).desktopViewPagerAdapter.views != null) {
                            DesktopView desktopView = ((MainActivity) mContext).desktopViewPagerAdapter.views.get(current_No - 1);
                            if (desktopView != null) {
                                if (currentItem != null) {
                                    desktopView.currentItem = AppDataStore.copyViewItem(currentItem, current_No - 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    int totalRows = 0, totalCol = 0;
    public int totalGridSize = 0;
    int ySpacing = 0, xSpacing = 0;
    public boolean isInDragMode = false;
    private int currentIndex = -1;
    public boolean isMenuVisible = false;
    String resizeRect = "";
    int screen_width = 0, screen_height;
    public ViewItem widget = null;

    /**
     * All three constructors store the context and call initView. The context is later cast to
     * MainActivity and Activity.
     */
    public DesktopView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DesktopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public DesktopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    /**
     * Builds the paints, the gesture detectors and the fallback icon mask. If the grid has never
     * been initialised, it also schedules the first grid build once the view can report a size.
     */
    private void initView() {
        setFocusableInTouchMode(true);
        // Draws through a software layer, where the shadow layers set on the label and remove
        // paints below are rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setOnTouchListener(this);
        setOnLongClickListener(this);

        local_icon_mask = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.local_icon_mask);
        // Gives the edge listener this view. onTouch and systemWidgetTouch feed events to
        // mGesture, and onTouch also feeds the pinch detector.
        myGestureListener = new EdgeGestureListener(this, mContext);
        mGesture = new GestureDetector(mContext, myGestureListener);
        scaleGestureDetector = new ScaleGestureDetector(mContext, new PinchGestureListener(this, mContext));
        // rectOffset (4 dp in pixels) is subtracted from the dragged icon's position in drawIcons.
        rectOffset = AppDataStore.convertDpToPixel(mContext, 4);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.WHITE);
        mGridPaint.setStrokeWidth(AppDataStore.convertDpToPixel(mContext, 2));
        mGridPaint.setStyle(Paint.Style.STROKE);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(AppDataStore.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));

        textYOffset = AppDataStore.convertDpToPixel(mContext, 8);
        // The initialised flag is read without a page argument, so the first view that succeeds
        // here sets it for every page. Later views rely on their own refreshAppGrid calls.
        if (!AppPreferences.getIsGridInitialised(mContext)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries after 10 ms. If getGridSize reports cells, it sets the flag and
                    // builds the grid. Otherwise it calls initView again, which rebuilds the
                    // paints and schedules another retry.
                    if (getGridSize() > 0) {
                        AppPreferences.setIsGridInitialised(mContext, true);
                        refreshAppGrid();
                        Log.d("hhhh", "refreshAppGrid");
                    } else {
                        initView();
                    }
                }
            }, 10);
        }


        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // The label colour comes from a preference. setShadowPaintColor re-reads it later without
        // rebuilding the paint.
        shadowPaint.setColor(AppPreferences.getDesktopAppColor(mContext));
        shadowPaint.setTextSize(AppDataStore.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(AppDataStore.convertDpToPixel(mContext, 2), AppDataStore.convertDpToPixel(mContext, 2), AppDataStore.convertDpToPixel(mContext, 2), Color.BLACK);

        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(AppDataStore.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(AppDataStore.convertDpToPixel(mContext, 2), AppDataStore.convertDpToPixel(mContext, 2), AppDataStore.convertDpToPixel(mContext, 2), Color.BLACK);
        // Is measured once at creation with the 16 dp remove paint, and is used both to centre the
        // label and to size its drop box.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");

        colorShader = new ColorShader(mContext);
    }

    /**
     * Rebuilds the page from storage and needs the activity's adapter list to find which page it
     * is. It releases old widget views and icon bitmaps, applies the grid-size preset, reloads the
     * items and builds their bitmaps or widget views. On the first visit per page and orientation,
     * it also lays cells into the grid and saves them. It ends with a redraw.
     */
    public void refreshAppGrid() {

        isTintEnabled = AppPreferences.getIsTintEnabled(mContext);
        setViewParams();
        // Old entries are released before the list is cleared: widget views are detached and icon
        // bitmaps recycled, so no earlier bitmap stays in memory after the reload.
        if (mViews != null) {
            for (int j = 0; j < mViews.size(); j++) {
                if (mViews.get(j).type.equals("AppWidget") && mViews.get(j).view != null) {
                    try {
                        removeView(mViews.get(j).view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mViews.get(j).icon != null) {
                    mViews.get(j).icon.recycle();
                    mViews.get(j).icon = null;
                }
            }
        }

        orientation = getResources().getConfiguration().orientation;
        // Example with preset 0 at density 3: 75 dp becomes 225 px and 30 dp becomes 90 px, so
        // icons are 135 px.
        iconScaledSize = mViewSize - mViewPadding;

        // These spacings must be set before getGridSize, which divides by cell size plus spacing.
        ySpacing = (int) AppUtils.convertDpToPixel(14, mContext);
        xSpacing = (int) AppUtils.convertDpToPixel(5, mContext);
        totalGridSize = getGridSize();
        // Finds this view's index in the adapter list by identity. If the view is not in the list,
        // page 0 is used.
        int pageNo = 0;
        for (int i = 0; i < ((MainActivity) mContext).desktopViewPagerAdapter.views.size(); i++) {
            if (equals(((MainActivity) mContext).desktopViewPagerAdapter.views.get(i))) {
                pageNo = i;
                break;
            }
        }
        // The shared background is rescaled to the current icon size before the icons below are
        // masked on it. If the size came out non-positive, 45 dp is used instead.
        if (((MainActivity) mContext).iconBg != null && ((MainActivity) mContext).iconBg.getHeight() > 0 && ((MainActivity) mContext).iconBg.getWidth() > 0) {
            if (iconScaledSize > 0) {
                ((MainActivity) mContext).iconBg = Bitmap.createScaledBitmap(((MainActivity) mContext).iconBg, iconScaledSize, iconScaledSize, true);
            } else {
                iconScaledSize = (int) AppUtils.convertDpToPixel(45, mContext);
                ((MainActivity) mContext).iconBg = Bitmap.createScaledBitmap(((MainActivity) mContext).iconBg, iconScaledSize, iconScaledSize, true);
            }
        }

        mViews.clear();
        // Loads at most totalGridSize desktop items for this page in ascending order. Everything
        // after this point works on the fresh list.
        mViews.addAll(AppDataStore.getGridData("Desktop", "ASC", totalGridSize, pageNo));

        // Non-widget items get their cell bitmap here. Widgets get a view only if they don't
        // already have one.
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                setBitmapAndText(mViews.get(i));

            } else if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view == null) {

                // A widget whose view cannot be built stays in the list with a null view. The draw
                // and hit-test paths skip such widgets.
                mViews.get(i).view = AppDataStore.getWidget(mContext, mViews.get(i), this);

                if (mViews.get(i).view != null) {
                    try {
                        addView(mViews.get(i).view);

                        LayoutParams params = (LayoutParams) mViews.get(i).view.getLayoutParams();
                        // Each item keeps separate portrait (xP/yP) and landscape (xL/yL) positions.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Saved margins are applied only when both are positive. Otherwise the
                            // view keeps the layout parameters it was created with.
                            if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                                params.leftMargin = mViews.get(i).xP;
                                params.topMargin = mViews.get(i).yP;
                                mViews.get(i).view.setLayoutParams(params);
                            }
                        } else {
                            if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                                params.leftMargin = mViews.get(i).xL;
                                params.topMargin = mViews.get(i).yL;
                                mViews.get(i).view.setLayoutParams(params);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Each page has separate first-time flags for portrait and landscape, so each orientation
        // gets its own default layout once.
        boolean isPortFirstTime, isLandFirstTime;

        isPortFirstTime = AppPreferences.getPortFirstTime(mContext, String.valueOf(pageNo));

        isLandFirstTime = AppPreferences.getLandFirstTime(mContext, String.valueOf(pageNo));


        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isPortFirstTime) {
                // Widgets are taken out first so calculateGridPositions numbers and pads only the
                // icon cells. The cells are saved, and the widgets are then re-appended at the end
                // of the list.
                ArrayList<LauncherItem> widgets = removeWidgetsFromList(pageNo);
                calculateGridPositions(pageNo);
                // The boolean matches the branch: false is passed on the portrait branch and true
                // on the landscape branch.
                AppDataStore.saveData(mViews, false, totalGridSize, pageNo);
                AppPreferences.setPortFirstTime(mContext, String.valueOf(pageNo), false);
                mViews.addAll(widgets);
            }

        } else {
            if (isLandFirstTime) {
                ArrayList<LauncherItem> widgets = removeWidgetsFromList(pageNo);
                calculateGridPositions(pageNo);
                AppDataStore.saveData(mViews, true, totalGridSize, pageNo);
                AppPreferences.setLandFirstTime(mContext, String.valueOf(pageNo), false);
                mViews.addAll(widgets);
            }
        }

        // Only requests a redraw. Widget child views were already attached above.
        invalidate();
    }

    // Removes as many widgets as the given page stores and returns them
    private ArrayList<LauncherItem> removeWidgetsFromList(int pageNo) {
        ArrayList<LauncherItem> widgets = new ArrayList<>();
        int widgetCount = ViewItem.getAllPageData("Widgets", "ASC", pageNo).size();
        for (int i = 0; i < widgetCount; i++) {
            for (int j = 0; j < mViews.size(); j++) {
                if (mViews.get(j).type.equals("AppWidget")) {
                    widgets.add(mViews.get(j));
                    mViews.remove(j);
                    break;
                }
            }
        }
        return widgets;
    }

    // Fills the grid column by column; items without a saved position get the cell's coordinates
    private void calculateGridPositions(int pageNo) {
        // totalRC counts the cells placed in the current column. When it reaches totalRows, x
        // moves one column right and y returns to the top spacing.
        int totalRC = 0;
        int defaultY = ySpacing;
        int defaultX = 0;

        for (int i = 0; i < totalGridSize; i++) {
            if (totalRC == totalRows) {
                totalRC = 0;
                defaultY = ySpacing;
                defaultX += mViewSize + xSpacing;
            }
            totalRC++;
            // The first cell of a column keeps y = ySpacing. For example, with 4 rows, cell 0 is
            // at ySpacing, cell 1 is one cell height plus ySpacing lower, and cell 4 starts column
            // 2 back at ySpacing.
            if (i % totalRows != 0) {
                defaultY += mViewSize + ySpacing;
            }

            // Existing items receive the cell's coordinates only when both coordinates for the
            // current orientation are -1. Items with a saved position keep it even if it is
            // another cell.
            if (i < mViews.size()) {

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP == -1 && mViews.get(i).yP == -1) {
                        mViews.get(i).xP = defaultX;
                        mViews.get(i).yP = defaultY;
                    }
                } else {
                    if (mViews.get(i).xL == -1 && mViews.get(i).yL == -1) {
                        mViews.get(i).xL = defaultX;
                        mViews.get(i).yL = defaultY;
                    }
                }


            } else {
                // Cells beyond the loaded items get "AppEmpty" placeholders. This gives every cell
                // an entry that a dragged icon can swap places with.
                LauncherItem launcherItem = new LauncherItem();
                launcherItem.type = "AppEmpty";
                launcherItem.pageNo = pageNo;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (launcherItem.xP == -1 && launcherItem.yP == -1) {
                        launcherItem.xP = defaultX;
                        launcherItem.yP = defaultY;
                    }
                } else {
                    if (launcherItem.xL == -1 && launcherItem.yL == -1) {
                        launcherItem.xL = defaultX;
                        launcherItem.yL = defaultY;
                    }
                }
                mViews.add(launcherItem);
            }
        }
    }


    /**
     * The label picks the source list: the locked-apps list, the hidden-apps list, or the contents
     * of a folder with that label on the current page.
     */
    public void createFolderWindow(String label) {
        ArrayList<LauncherItem> newList;
        if (label.equals(mContext.getString(R.string.locked_apps))) {
            newList = AppDataStore.getAllLockedApps(mContext);
        } else if (label.equals(mContext.getString(R.string.hidden_apps))) {
            newList = AppDataStore.getAllHiddenApps(mContext);
        } else {
            newList = AppDataStore.getData(label, "ASC", ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
        }

        // An empty source only shows a toast, and no window or menu state is changed.
        if (newList.size() == 0) {

            Toast.makeText(mContext, label + " is Empty", Toast.LENGTH_LONG).show();
        } else {
            // The window is attached as a child of this view and kept in appFolderWindow, so
            // hideMenu can remove it later.
            addView((appFolderWindow = new AppFolderWindow(mContext, newList, label, this)).getMenu());
            appFolderWindow.showMenu(0, 0);
            appFolderWindow.setOnViewClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, int menuNo) {
                    // Clicking any item in the window detaches it. The field itself is cleared
                    // only by hideMenu.
                    if (appFolderWindow != null && appFolderWindow.getMenu() != null) {
                        removeView(appFolderWindow.getMenu());
                    }
                }
            });
            // Marks a menu as open, so the next tap in desktopOnClick only closes it.
            isMenuVisible = true;

        }

    }

    /**
     * Draws an item's label centred under its icon, except for the item currently being dragged,
     * whose label is hidden.
     */
    private void drawText(Canvas canvas, int index, int xP, int yP) {
        if (!(isInDragMode && index == currentIndex)) {
            String title;
            // Only app icons use a user rename, and only when it is non-empty. All other types
            // show their stored label.
            if (mViews.get(index).type.equals("AppIcon") && mViews.get(index).rename != null && !mViews.get(index).rename.isEmpty()) {
                title = mViews.get(index).rename;
            } else {
                title = mViews.get(index).label;
            }

            // Titles at or over the limit are cut to two characters short and given "..". For
            // example, with a limit of 12, "Calculator Plus" becomes "Calculator..", which is 12
            // characters.
            if (title.length() >= maxTextLength) {
                title = title.substring(0, maxTextLength - 2).trim() + "..";
            }

            // Is measured with mTextPaint but drawn with shadowPaint. Both were given the same
            // text size in initView, so the centring matches.
            int width = (int) (mTextPaint.measureText(title));
            // The baseline sits textYOffset above the cell's bottom edge, below the icon drawn at
            // the cell's top.
            canvas.drawText(title, xP + ((mViewSize - width) / 2), yP + mViewSize - textYOffset, shadowPaint);

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (mViews != null) {
            if (isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }
            drawIcons(canvas);

        }
        super.onDraw(canvas);
    }


    /**
     * Paints every icon-type item at its stored position and keeps widget margins in sync with the
     * stored or dragged position. While dragging, it leaves the dragged icon out and paints it on
     * the activity's overlay instead.
     */
    private void drawIcons(Canvas canvas) {
        if (currentWindow != null) {
            // The floating window is centred horizontally on the finger and sits 30 dp above it.
            currentWindow.setX(lastTouchMoveXY[0] - currentWindow.getWidth() / 2);
            currentWindow.setY(lastTouchMoveXY[1] - AppDataStore.convertDpToPixel(mContext, 30));
        }
        // Is set when the dragged icon is skipped in the loop, so it can be drawn last on the
        // overlay above everything.
        boolean isDrawTop = false;
        for (int i = 0; i < mViews.size(); i++) {

            if (mViews.get(i).type.equals("AppWidget")) {
                // A dragged widget follows the finger minus its grab offset and is clamped inside
                // this view. The new margins are written straight into the item's coordinates, and
                // swapIcons stores them on the drop.
                if (isInDragMode) {
                    if (mViews.get(i).isDragging) {
                        LayoutParams params = (LayoutParams) mViews.get(i).view.getLayoutParams();
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            params.leftMargin = lastTouchMoveXY[0] - diff_left;
                            // Example: with a width of 1080 and a widget 400 wide, the limit is
                            // 680. A finger at 900 with an offset of 100 gives 800, which is
                            // clamped to 680.
                            params.leftMargin = ensureRange(params.leftMargin, getWidth() - mViews.get(i).view.getWidth());
                            mViews.get(i).xP = params.leftMargin;
                            params.topMargin = lastTouchMoveXY[1] - diff_top;
                            params.topMargin = ensureRange(params.topMargin, getHeight() - mViews.get(i).view.getHeight());
                            mViews.get(i).yP = params.topMargin;

                        } else {
                            params.leftMargin = lastTouchMoveXY[0] - diff_left;
                            params.leftMargin = ensureRange(params.leftMargin, getWidth() - mViews.get(i).view.getWidth());
                            mViews.get(i).xL = params.leftMargin;
                            params.topMargin = lastTouchMoveXY[1] - diff_top;
                            params.topMargin = ensureRange(params.topMargin, getHeight() - mViews.get(i).view.getHeight());
                            mViews.get(i).yL = params.topMargin;

                        }
                        drawWidgetRect(canvas, i);
                        mViews.get(i).view.setLayoutParams(params);
                        // The remove label is drawn only while a widget is being dragged.
                        drawRemove(canvas);

                    }
                } else {
                    // Outside a drag, the margins are reset from the stored coordinates on every
                    // draw, so a changed position appears on the next frame.
                    if (mViews.get(i).view != null) {
                        try {
                            LayoutParams params = (LayoutParams) mViews.get(i).view.getLayoutParams();
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                params.leftMargin = mViews.get(i).xP;
                                params.topMargin = mViews.get(i).yP;
                            } else {
                                params.leftMargin = mViews.get(i).xL;
                                params.topMargin = mViews.get(i).yL;
                            }
                            drawWidgetRect(canvas, i);
                            mViews.get(i).view.setLayoutParams(params);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            } else if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("AppFolderIcon") || mViews.get(i).type.equals("FileFolderIcon") || mViews.get(i).type.equals("ContactIcon") || mViews.get(i).type.equals("AppAdIcon") || mViews.get(i).type.equals("LockedAppFolderIcon") || mViews.get(i).type.equals("HiddenAppFolderIcon") || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("AppEmpty")) {
                if (isInDragMode) {
                    if (mViews.get(i).isDragging) {
                        isDrawTop = true;
                    } else {
                        drawDesktopIcon(canvas, i);

                    }
                } else {
                    drawDesktopIcon(canvas, i);

                }

            }
        }

        // Centres the dragged icon on the finger, pulls it back by rectOffset and clamps it to the
        // view. For example, with a cell of 225, an offset of 12 and the finger at x 500, x = 500
        // - 112 - 12 = 376.
        if (isDrawTop) {
            int x = lastTouchMoveXY[0] - mViewSize / 2 - rectOffset;
            int y = lastTouchMoveXY[1] - mViewSize / 2 - rectOffset;
            x = ensureRange(x, getWidth() - mViewSize);
            y = ensureRange(y, getHeight() - mViewSize);
            drawDesktopIconTop(currentIndex, x, y);

        }
    }


    int rectOffset;

    /**
     * Draws the resize outline, 10 dp outside the widget, and its handles for a widget in resize
     * mode. Left and top come from the view's position, while right and bottom come from the
     * stored margins plus the view's size.
     */
    private void drawWidgetRect(Canvas canvas, int i) {
        if (mViews.get(i).isResizeEnabled) {

            float radius = AppUtils.convertDpToPixel(7, mContext);
            float leftRectWidth = AppUtils.convertDpToPixel(10, mContext);

            // The first four values give the midpoints of the left and right edges, and the next
            // four give the midpoints of the top and bottom edges. The handle circles sit on these
            // midpoints.
            float startX = mViews.get(i).view.getX();
            float startY = mViews.get(i).view.getY() + mViews.get(i).view.getHeight() / 2f;
            float endX = mViews.get(i).view.getX() + mViews.get(i).view.getWidth();
            float endY = mViews.get(i).view.getY() + mViews.get(i).view.getHeight() / 2f;

            float startX2 = mViews.get(i).view.getX() + mViews.get(i).view.getWidth() / 2f;
            float startY2 = mViews.get(i).view.getY();
            float endX2 = mViews.get(i).view.getX() + mViews.get(i).view.getWidth() / 2f;
            float endY2 = mViews.get(i).view.getY() + mViews.get(i).view.getHeight();

            // resizeRect names the handle chosen at touch-down. Its edge follows the finger while
            // the widget stays at least 100 dp in that direction and the finger stays 20 dp from
            // the screen edge.
            switch (resizeRect) {
                case "right_rect":
                    // currentItem is dereferenced here. This path assumes the widget being resized
                    // is currentItem.
                    if (lastTouchMoveXY[0] - currentItem.view.getX() > AppUtils.convertDpToPixel(100, mContext)) {
                        // screen_width is read from AppUtils on touch-down, while bottom_rect
                        // compares against this view's height instead.
                        if (lastTouchMoveXY[0] < screen_width - AppUtils.convertDpToPixel(20, mContext)) {
                            lastTouchDrawingXY[0] = lastTouchMoveXY[0];
                            lastTouchDrawingXY[1] = lastTouchMoveXY[1];

                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, (lastTouchMoveXY[0]) + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                            } else {
                                canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, (lastTouchMoveXY[0]) + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                            }
                            canvas.drawCircle((lastTouchMoveXY[0]) + leftRectWidth, endY, radius, mCirclePaint);

                            // Breaks out after drawing at the finger, so the fallback below is
                            // used only when a limit is exceeded.
                            break;
                        }
                    }
                    // The fallback draws the edge at lastTouchDrawingXY, the last point that
                    // passed both limits. The outline therefore stops at the limit instead of
                    // following the finger.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, lastTouchDrawingXY[0] + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                    } else {
                        canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, lastTouchDrawingXY[0] + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                    }
                    canvas.drawCircle(lastTouchDrawingXY[0] + leftRectWidth, endY, radius, mCirclePaint);


                    break;
                case "top_rect":
                    if ((currentItem.view.getY() + currentItem.view.getHeight() - lastTouchMoveXY[1]) > AppUtils.convertDpToPixel(100, mContext)) {
                        if (lastTouchMoveXY[1] > AppUtils.convertDpToPixel(20, mContext)) {
                            lastTouchDrawingXY[0] = lastTouchMoveXY[0];
                            lastTouchDrawingXY[1] = lastTouchMoveXY[1];

                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                canvas.drawRect(startX - leftRectWidth, lastTouchMoveXY[1] - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                            } else {
                                canvas.drawRect(startX - leftRectWidth, lastTouchMoveXY[1] - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                            }
                            canvas.drawCircle(startX2, lastTouchMoveXY[1] - leftRectWidth, radius, mCirclePaint);

                            break;
                        }
                    }
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawRect(startX - leftRectWidth, lastTouchDrawingXY[1] - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                    } else {
                        canvas.drawRect(startX - leftRectWidth, lastTouchDrawingXY[1] - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                    }

                    canvas.drawCircle(startX2, lastTouchDrawingXY[1] - leftRectWidth, radius, mCirclePaint);

                    break;
                case "bottom_rect":
                    if ((lastTouchMoveXY[1] - currentItem.view.getY()) > AppUtils.convertDpToPixel(100, mContext)) {
                        if (lastTouchMoveXY[1] < getHeight() - AppUtils.convertDpToPixel(20, mContext)) {
                            lastTouchDrawingXY[0] = lastTouchMoveXY[0];
                            lastTouchDrawingXY[1] = lastTouchMoveXY[1];

                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, (lastTouchMoveXY[1]) + leftRectWidth, mGridPaint);
                            } else {
                                canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, (lastTouchMoveXY[1]) + leftRectWidth, mGridPaint);
                            }

                            canvas.drawCircle(endX2, (lastTouchMoveXY[1]) + leftRectWidth, radius, mCirclePaint);

                            break;
                        }
                    }
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, lastTouchDrawingXY[1] + leftRectWidth, mGridPaint);
                    } else {
                        canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, lastTouchDrawingXY[1] + leftRectWidth, mGridPaint);
                    }
                    canvas.drawCircle(endX2, lastTouchDrawingXY[1] + leftRectWidth, radius, mCirclePaint);

                    break;
                case "left_rect":
                    if (((currentItem.view.getX() + currentItem.view.getWidth()) - lastTouchMoveXY[0]) > AppUtils.convertDpToPixel(100, mContext)) {
                        if (lastTouchMoveXY[0] > AppUtils.convertDpToPixel(20, mContext)) {
                            lastTouchDrawingXY[0] = lastTouchMoveXY[0];
                            lastTouchDrawingXY[1] = lastTouchMoveXY[1];

                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                canvas.drawRect(lastTouchMoveXY[0] - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                            } else {
                                canvas.drawRect(lastTouchMoveXY[0] - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                            }

                            canvas.drawCircle(lastTouchMoveXY[0] - leftRectWidth, startY, radius, mCirclePaint);
                            break;
                        }
                    }
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawRect(lastTouchDrawingXY[0] - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                    } else {
                        canvas.drawRect(lastTouchDrawingXY[0] - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                    }
                    canvas.drawCircle(lastTouchDrawingXY[0] - leftRectWidth, startY, radius, mCirclePaint);
                    break;
                // Without an active handle, the outline gets all four handles, one at the middle
                // of each edge.
                default:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xP + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yP + leftRectWidth, mGridPaint);
                    } else {
                        canvas.drawRect(startX - leftRectWidth, mViews.get(i).view.getY() - leftRectWidth, mViews.get(i).view.getWidth() + mViews.get(i).xL + leftRectWidth, mViews.get(i).view.getHeight() + mViews.get(i).yL + leftRectWidth, mGridPaint);
                    }

                    canvas.drawCircle(startX - leftRectWidth, startY, radius, mCirclePaint);
                    canvas.drawCircle(endX + leftRectWidth, endY, radius, mCirclePaint);
                    canvas.drawCircle(startX2, startY2 - leftRectWidth, radius, mCirclePaint);
                    canvas.drawCircle(endX2, endY2 + leftRectWidth, radius, mCirclePaint);
                    break;
            }
        }
    }

    /**
     * Clamps value to the range 0 to total. For example, -20 becomes 0 and 900 with a total of 680
     * becomes 680. If total is negative, total itself is returned.
     */
    private int ensureRange(int value, int total) {
        return Math.min(Math.max(value, 0), total);
    }

    /**
     * The label is centred horizontally with its baseline 50 px above the bottom. Its height is
     * recorded on each draw, so removeTextHeight is 0 until the first widget drag is drawn.
     */
    private void drawRemove(Canvas canvas) {
        String title = "X Remove";
        canvas.drawText(title, (getWidth() / 2) - removeTextWidth / 2, getHeight() - 50, mRemovePaint);

        Rect bounds = new Rect();
        mRemovePaint.getTextBounds(title, 0, title.length(), bounds);
        removeTextHeight = bounds.height();

    }

    /**
     * Items whose bitmap is null or recycled draw nothing, such as a cell emptied by a folder
     * merge. Otherwise the bitmap, label and, for a positive notification count, a 6 dp badge 55
     * dp right and 7 dp down are drawn.
     */
    private void drawDesktopIcon(Canvas canvas, int index) {

        if (mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, mViews.get(index).yP, null);
                drawText(canvas, index, mViews.get(index).xP, mViews.get(index).yP);
                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    canvas.drawCircle(mViews.get(index).xP + AppDataStore.convertDpToPixel(mContext, 55), mViews.get(index).yP + AppDataStore.convertDpToPixel(mContext, 7), AppDataStore.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            } else {
                canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xL, mViews.get(index).yL, null);
                drawText(canvas, index, mViews.get(index).xL, mViews.get(index).yL);
                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    canvas.drawCircle(mViews.get(index).xL + AppDataStore.convertDpToPixel(mContext, 55), mViews.get(index).yL + AppDataStore.convertDpToPixel(mContext, 7), AppDataStore.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            }
        }

    }

    /**
     * Hands the enlarged drag bitmap and position to the activity's overlay. Nothing is drawn for
     * index -1, an index beyond the list, or a missing or recycled bitmap.
     */
    private void drawDesktopIconTop(int index, int xP, int yP) {
        if (index != -1 && mViews.size() > index && mViews.get(index).tempBmp != null && !mViews.get(index).tempBmp.isRecycled()) {
            ((MainActivity) mContext).topViewDrawing.setParams(mViews.get(index).tempBmp, xP, yP);
            ((MainActivity) mContext).topViewDrawing.invalidate();
        }

    }

    private ColorShader colorShader;

    /**
     * Builds a themed icon. The original is scaled to a square, masked by the icon-pack mask if
     * one is set (or the built-in mask otherwise), and drawn centred on the background. The front
     * panel, if any, goes on top, scaled to the background. Tint is applied only with an icon-pack mask, when tint is
     * enabled and tintColor isn't -1.
     */
    public Bitmap getMaskedIcon(Bitmap original, Bitmap background, int tintColor) {
        int width;
        // A positive size factor scales the icon relative to the cell's icon size. For example,
        // 135 × 0.8 gives 108 px. Without a factor, the fallback mask's own width is used.
        if (((MainActivity) mContext).launcherParam != null && ((MainActivity) mContext).launcherParam.icon_size_factor > 0) {
            width = (int) (iconScaledSize * ((MainActivity) mContext).launcherParam.icon_size_factor);

        } else {
            width = (local_icon_mask.getWidth());

        }

        Bitmap scaledIcon = Bitmap.createScaledBitmap(original, width, width, true);

        // The result is exactly the size of the background, which refreshAppGrid scales to
        // iconScaledSize when it can.
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(result);
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempCanvas.drawBitmap(background, 0, 0, tempPaint);

        Bitmap maskedIcon;


        if (((MainActivity) mContext).icon_mask != null) {
            maskedIcon = colorShader.mask(scaledIcon, ((MainActivity) mContext).icon_mask);
            if (isTintEnabled) {
                if (tintColor != -1) {
                    maskedIcon = colorShader.getShadedImage(maskedIcon, tintColor);
                }
            }
        } else {
            maskedIcon = colorShader.mask(scaledIcon, local_icon_mask);
        }
        // Both offsets are computed from widths. For example, a 135 px background and a 108 px
        // masked icon give an inset of 13 px on each side.
        int left = background.getWidth() / 2 - maskedIcon.getWidth() / 2;
        int top = background.getWidth() / 2 - maskedIcon.getWidth() / 2;
        tempCanvas.drawBitmap(maskedIcon, left, top, null);
        // The masked intermediate is recycled once it has been drawn into the result.
        if (!maskedIcon.isRecycled()) {
            maskedIcon.recycle();
        }


        if (((MainActivity) mContext).front_panel != null) {

            // The front panel is stretched over the full result so it frames every icon the same
            // way.
            tempCanvas.drawBitmap(((MainActivity) mContext).front_panel, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        }
        return result;
    }

    /**
     * Detaches every open menu and folder window and clears each field, so a later create call
     * starts fresh. onTouch calls this on every touch-down.
     */
    public void hideMenu() {
        if (appContextMenu != null) {
            removeView(appContextMenu.getMenu());
            appContextMenu = null;
        }

        if (desktopMenu != null) {
            removeView(desktopMenu.getMenu());
            desktopMenu = null;
        }

        if (systemMenu != null) {
            removeView(systemMenu.getMenu());
            systemMenu = null;
        }

        if (appFolderWindow != null) {
            removeView(appFolderWindow.getMenu());
            appFolderWindow = null;
        }

        if (folderContextMenu != null) {
            removeView(folderContextMenu.getMenu());
            folderContextMenu = null;
        }

        if (subFolderContextMenu != null) {
            removeView(subFolderContextMenu.getMenu());
            subFolderContextMenu = null;
        }

        if (adAppContextMenu != null) {
            removeView(adAppContextMenu.getMenu());
            adAppContextMenu = null;
        }

        if (fileFolderContextMenu != null) {
            removeView(fileFolderContextMenu.getMenu());
            fileFolderContextMenu = null;
        }
        isMenuVisible = false;

    }


    /**
     * Handles an icon dropped from cell currIndex onto cell i. The drop either merges the icon
     * into the folder at i or swaps the two items' coordinates for the current orientation and
     * saves both.
     */
    private void playSwap(int currIndex, int i) {

        // Merging needs a regular folder as the target. Ad icons, locked or hidden folder icons
        // and system icons are never merged and fall through to a swap.
        if (mViews.get(i).type.equals("AppFolderIcon") && !mViews.get(currIndex).type.equals("AppAdIcon") && !mViews.get(currIndex).type.equals("LockedAppFolderIcon") && !mViews.get(currIndex).type.equals("HiddenAppFolderIcon") && !mViews.get(currIndex).type.equals("SystemIcon")) {
            boolean shouldMerge = true;
            // Looks up folder entries matching the dragged label. An entry with the same label and
            // the same user flag means the shortcut is already inside, so only a toast is shown.
            List<ViewItem> appsInFolder = ViewItem.getItemByLabel(mViews.get(currIndex).label, mViews.get(i).label, mViews.get(currIndex).type, ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
            if (appsInFolder.size() > 0) {
                for (int j = 0; j < appsInFolder.size(); j++) {
                    if (appsInFolder.get(j).label.equals(mViews.get(currIndex).label) && (appsInFolder.get(j).isCurrentUser == mViews.get(currIndex).isCurrentUser)) {
                        shouldMerge = false;
                        break;
                    }
                }

                if (!shouldMerge) {
                    Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();

                    return;
                }

            }


            // A folder holds fewer than 20 entries. The dragged item is added, its cell becomes
            // "AppEmpty" with no icon and its own record is deleted.
            if (AppDataStore.getData(mViews.get(i).label, "ASC", ((MainActivity) mContext).view_pager_desktop.getCurrentItem()).size() < 20) {

                // Dropping a folder on a folder with the same label, including itself, changes
                // nothing.
                if (!mViews.get(i).label.equals(mViews.get(currIndex).label)) {
                    AppDataStore.addToFolder(mViews.get(i).label, mViews.get(currIndex));
                    mViews.get(currIndex).type = "AppEmpty";
                    mViews.get(currIndex).icon = null;
                    ViewItem.deleteItem(mViews.get(currIndex));
                    // The delayed redraw repaints once the merge has settled, in addition to the
                    // redraw that follows the lift.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    }, 100);

                }
            } else {
                Toast.makeText(mContext, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();


            }

        } else {
            // Only the dragged item's coordinates are copied before being overwritten. Target i
            // then receives them, so the two cells trade places.
            LauncherItem temp = mViews.get(currIndex);
            int tempXP = temp.xP;
            int tempYP = temp.yP;
            int tempXL = temp.xL;
            int tempYL = temp.yL;

            // Only the current orientation's pair is swapped and saved. The other orientation's
            // layout is untouched.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(currIndex).xP = mViews.get(i).xP;
                mViews.get(currIndex).yP = mViews.get(i).yP;
                ViewItem.updateItemPortrait(mViews.get(currIndex), ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
            } else {
                mViews.get(currIndex).xL = mViews.get(i).xL;
                mViews.get(currIndex).yL = mViews.get(i).yL;
                ViewItem.updateItemLandscape(mViews.get(currIndex), ((MainActivity) mContext).view_pager_desktop.getCurrentItem());

            }


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(i).xP = tempXP;
                mViews.get(i).yP = tempYP;
                ViewItem.updateItemPortrait(mViews.get(i), ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
            } else {
                mViews.get(i).xL = tempXL;
                mViews.get(i).yL = tempYL;
                ViewItem.updateItemLandscape(mViews.get(i), ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
            }

            invalidate();
            isMenuVisible = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);

        }

    }


    /**
     * While an icon drag is active, draws the drop shadow at the cell the finger is over, so the
     * user sees where the icon will land. Cells are tested as squares of mViewSize at each entry's
     * coordinates.
     */
    private void previewSwap(Canvas canvas) {

        for (int i = 0; i < mViews.size(); i++) {
            Rect r1 = new Rect();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                r1.set(mViews.get(i).xP, mViews.get(i).yP, (mViewSize + mViews.get(i).xP), (mViewSize + mViews.get(i).yP));
            } else {
                r1.set(mViews.get(i).xL, mViews.get(i).yL, (mViewSize + mViews.get(i).xL), (mViewSize + mViews.get(i).yL));
            }

            if (r1.contains(lastTouchMoveXY[0], lastTouchMoveXY[1]) && currentIndex != -1) {
                if (tempShadowBitmap != null) {

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);

                    } else {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);

                    }
                }
            }
        }

    }


    /**
     * Computes the grid rows and columns and returns the total number of cells
     */

    public int getGridSize() {

        // An unmeasured view falls back to the screen height minus 50 dp and the screen width.
        int height = getHeight() == 0 ? (int) (AppUtils.getHeightOrWidth(mContext, true) - AppUtils.convertDpToPixel(50, mContext)) : getHeight();
        int width = getWidth() == 0 ? AppUtils.getHeightOrWidth(mContext, false) : getWidth();

        // The division is integer division, so the counts round down. For example, a height of
        // 2000 with a 225 px cell and 42 px spacing gives 7 rows.
        totalRows = (int) (Math.ceil(height / (mViewSize + ySpacing)));
        totalCol = (int) (Math.ceil(width / (mViewSize + xSpacing)));
        totalGridSize = (totalRows * totalCol);

        return totalGridSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Subtracting the taskbar height makes the raw screen y match where items are drawn in
        // this view.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY() - ((MainActivity) mContext).taskbarHeight;
        // A second pointer marks a two-finger gesture for the edge listener. The mark is cleared
        // 100 ms after the lift.
        if (event.getPointerCount() > 1) {
            myGestureListener.isTwoFingers = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                // Every new touch clears the drag state and any open menu, and sets all three
                // touch points to the down position.
                isInDragMode = false;
                currentIndex = -1;
                lastTouchDownXY[0] = x;
                lastTouchDownXY[1] = y;
                lastTouchMoveXY[0] = x;
                lastTouchMoveXY[1] = y;
                hideMenu();
                // In resize mode, the touch-down refreshes the screen size and the widget's stored
                // record, and finds which handle, if any, was touched.
                if (currentItem != null) {
                    if (isResizeEnabled) {
                        screen_width = AppUtils.getHeightOrWidth(mContext, false);
                        screen_height = AppUtils.getHeightOrWidth(mContext, true);
                        widget = ViewItem.getWidget("Widgets", currentItem.isSystemWidget, currentItem.widgetId, "ASC");
                        resizeRect = findResizeHandle();

                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // An open menu closes once the finger has moved more than 10 px from the previous
                // move point.
                if (isMenuVisible) {
                    if (Math.abs(lastTouchMoveXY[0] - x) > 10 || Math.abs(lastTouchMoveXY[1] - y) > 10) {
                        hideMenu();

                    }
                }
                if (currentItem != null) {
                    // Runs before the move point is updated, so applyMovement measures against the
                    // previous move position.
                    if (isResizeEnabled && !resizeRect.isEmpty()) {
                        applyMovement();
                    }
                }

                lastTouchMoveXY[0] = x;
                lastTouchMoveXY[1] = y;

                // Only app icons, file folders and folders marked movable can trigger page
                // flipping at the edges.
                if (currentItem != null && (currentItem.type.equals("AppIcon") || currentItem.type.equals("FileFolderIcon") || (folderMovable && currentItem.type.equals("AppFolderIcon")))) {

                    // The 30 dp strips at both sides start the timer once. Leaving the strips
                    // cancels it, so the page flips only after resting 500 ms at an edge.
                    if ((x < AppUtils.convertDpToPixel(30, mContext) || getWidth() - x < AppUtils.convertDpToPixel(30, mContext))) {
                        if (!isTimerRunning) {
                            isTimerRunning = true;
                            mDesktopViewTimer.start();
                        }
                    } else {
                        if (isTimerRunning) {
                            isTimerRunning = false;
                            mDesktopViewTimer.cancel();
                        }
                    }

                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                diff_left = 0;
                diff_top = 0;

                // A lift without a drag ends resize mode and forgets the chosen handle.
                if (!isInDragMode) {
                    if (isResizeEnabled) {
                        disableWidgetResize();
                        isResizeEnabled = false;
                    }
                    if (!resizeRect.isEmpty()) {
                        resizeRect = "";
                    }
                }
                if (!isResizeEnabled) {
                    ((MainActivity) mContext).view_pager_desktop.setPagingEnabled(true);
                }
                if (myGestureListener.isTwoFingers) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myGestureListener.isTwoFingers = false;
                        }
                    }, 100);
                }
                ((MainActivity) mContext).topViewDrawing.setVisibility(GONE);
                ((MainActivity) mContext).topViewDrawing.clearDrawing();
                // Ends an icon or widget drag: the overlay bitmap is recycled and, on the item's
                // own page, the drop is resolved.
                if (currentItem != null && isInDragMode) {
                    isInDragMode = false;
                    currentItem.isDragging = false;
                    if (currentItem.tempBmp != null) {
                        currentItem.tempBmp.recycle();
                        currentItem.tempBmp = null;
                    }
                    // The drop is tested here only while the item is on this page; an item carried
                    // to another page is moved there below.
                    if (currentItem.pageNo == ((MainActivity) mContext).view_pager_desktop.getCurrentItem()) swapIcons();
                }
                lastTouchUpXY[0] = x;
                lastTouchUpXY[1] = y;
                // The shadow bitmap is handed back on every lift, whether or not a drag happened.
                ShadowRenderer.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();


                int currentPage = ((MainActivity) mContext).view_pager_desktop.getCurrentItem();

                // An item carried to another page is re-created there through the activity. On
                // success, the folder's contents follow it, its old record is deleted, its old
                // cell becomes empty and the source page is rebuilt.
                if (currentItem != null && currentItem.pageNo != currentPage) {
                    if (currentItem.type.equals("AppIcon") || currentItem.type.equals("FileFolderIcon") || currentItem.type.equals("AppFolderIcon")) {
                        DesktopView dest = ((MainActivity) mContext).desktopViewPagerAdapter.views.get(currentPage);
                        DesktopView source = ((MainActivity) mContext).desktopViewPagerAdapter.views.get(currentItem.pageNo);


                        if (dest != null) {
                            int prevPage = currentItem.pageNo;
                            currentItem.pageNo = currentPage;
                            if (((MainActivity) mContext).addShortcut(currentItem)) {
                                if (currentItem.type.equals("AppFolderIcon")) {
                                    ViewItem.updateAllFolderItemsPage(currentItem.label, prevPage, currentPage);

                                }
                                ViewItem.deleteItem(currentItem);
                                currentItem.type = "AppEmpty";
                                if (currentItem.icon != null) {
                                    currentItem.icon.recycle();
                                    currentItem.icon = null;
                                    // currentItem is cleared only when the item had an icon.
                                    currentItem = null;
                                }
                            } else {
                                currentItem = null;
                            }
                            if (source != null) {
                                source.refreshAppGrid();
                            }

                        }

                        // Clears the timer flag after a cross-page move so the next drag can start
                        // the timer again.
                        isTimerRunning = false;

                    }
                } else {
                    // currentItem is kept only while resize mode stays on, so the next touch-down
                    // can find its handle.
                    if (!isResizeEnabled) {
                        currentItem = null;
                    }
                }
                folderMovable = false;


                break;
            default:
                invalidate();
                break;
        }
        // Both detectors see every event. The tap and fling detector is skipped only while
        // isEventConsumed is set.
        scaleGestureDetector.onTouchEvent(event);

        if (!isEventConsumed) {
            mGesture.onTouchEvent(event);
        }

        return false;
    }


    /**
     * Turns a handle drag into a size change once it exceeds 50 dp. Width offsets are passed in
     * pixels and height offsets in dp, with true for the left and top edges and false for the
     * right and bottom edges.
     */
    private void applyMovement() {
        int offset;
        switch (resizeRect) {
            case "left_rect":
                // A positive offset means the finger is left of the widget, so it grows. For
                // example, with the left edge at 300 and the finger at 120, the offset is 180,
                // which exceeds 150 at density 3.
                offset = (int) (currentItem.view.getX() - lastTouchMoveXY[0]);
                if (Math.abs(offset) > AppDataStore.convertDpToPixel(mContext, 50)) {
                    if (offset > 0) {
                        AppDataStore.increaseWidth(mContext, currentItem, this, offset, screen_width, true);
                    } else {
                        AppDataStore.decreaseWidth(mContext, currentItem, this, offset, true);
                    }
                }
                break;
            case "top_rect":
                offset = (int) (currentItem.view.getY() - lastTouchMoveXY[1]);
                if (Math.abs(offset) > AppDataStore.convertDpToPixel(mContext, 50)) {
                    if (offset > 0) {
                        AppDataStore.increaseHeight(mContext, currentItem, this, (int) AppUtils.convertPixelsToDp(offset, mContext), screen_height, true);
                    } else {
                        AppDataStore.decreaseHeight(mContext, currentItem, this, (int) AppUtils.convertPixelsToDp(offset, mContext), true);
                    }
                }
                break;
            case "right_rect":
                // A positive offset means the finger is inside the right edge, so the widget
                // shrinks. The sign is flipped so the helpers get a positive value when growing.
                offset = (int) (currentItem.view.getX() + currentItem.view.getWidth()) - lastTouchMoveXY[0];
                if (Math.abs(offset) > AppDataStore.convertDpToPixel(mContext, 50)) {
                    if (offset > 0) {
                        AppDataStore.decreaseWidth(mContext, currentItem, this, offset * -1, false);
                    } else {
                        AppDataStore.increaseWidth(mContext, currentItem, this, offset * -1, screen_width, false);
                    }
                }
                break;

            case "bottom_rect":
                // The bottom edge follows the same sign rule as the right edge, and the offset is
                // converted to dp before the call.
                offset = (int) (currentItem.view.getY() + currentItem.view.getHeight()) - lastTouchMoveXY[1];
                if (Math.abs(offset) > AppDataStore.convertDpToPixel(mContext, 50)) {
                    if (offset > 0) {
                        AppDataStore.decreaseHeight(mContext, currentItem, this, (int) AppUtils.convertPixelsToDp(offset * -1, mContext), false);
                    } else {
                        AppDataStore.increaseHeight(mContext, currentItem, this, (int) AppUtils.convertPixelsToDp(offset * -1, mContext), screen_height, false);
                    }
                }
                break;

        }

    }

    /**
     * Puts the system widget under the touch-down point into drag and resize mode and disables
     * paging. All other system widgets lose their resize flag, and the view redraws.
     */
    public void selectWidgetAtTouchDown() {

        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).isSystemWidget) {
                Rect r1 = new Rect();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The rectangle runs from the view's position to its stored margin plus its
                    // size.
                    r1.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).view.getWidth() + mViews.get(i).xP, mViews.get(i).view.getHeight() + mViews.get(i).yP);
                } else {
                    r1.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).view.getWidth() + mViews.get(i).xL, mViews.get(i).view.getHeight() + mViews.get(i).yL);
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (r1.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                        // The grab offset is kept, as in onLongClick, so the corner doesn't jump.
                        diff_left = lastTouchMoveXY[0] - mViews.get(i).xP;
                        diff_top = lastTouchMoveXY[1] - mViews.get(i).yP;
                        ((MainActivity) mContext).view_pager_desktop.setPagingEnabled(false);
                        mViews.get(i).isDragging = true;
                        mViews.get(i).isResizeEnabled = true;
                        isResizeEnabled = true;
                        isInDragMode = true;
                        currentItem = mViews.get(i);
                    } else {
                        mViews.get(i).isResizeEnabled = false;
                    }
                } else {
                    if (r1.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                        diff_left = lastTouchMoveXY[0] - mViews.get(i).xL;
                        diff_top = lastTouchMoveXY[1] - mViews.get(i).yL;
                        ((MainActivity) mContext).view_pager_desktop.setPagingEnabled(false);
                        mViews.get(i).isDragging = true;
                        mViews.get(i).isResizeEnabled = true;
                        isResizeEnabled = true;
                        isInDragMode = true;
                        currentItem = mViews.get(i);
                    } else {
                        mViews.get(i).isResizeEnabled = false;
                    }
                }

            }

        }
        invalidate();
    }

    /**
     * Clears the resize flag on every system widget in memory and in storage, then redraws.
     */
    public void disableWidgetResize() {

        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).isSystemWidget) {
                if (mViews.get(i).isResizeEnabled) {
                    mViews.get(i).isResizeEnabled = false;
                }

            }
        }
        invalidate();
        ViewItem.disableWidgetResize();
    }


    /**
     * Returns which resize band of a resize-enabled system widget contains the touch-down point,
     * or "" when none does. The bands are 45 dp wide and straddle each edge.
     */
    public String findResizeHandle() {
        int handleWidth = AppDataStore.convertDpToPixel(mContext, 45);
        Rect r1;
        String handle = "";
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget")) {
                if (mViews.get(i).isSystemWidget) {
                    if (mViews.get(i).isResizeEnabled) {
                        r1 = new Rect();
                        Rect r2 = new Rect();
                        Rect r3 = new Rect();
                        Rect r4 = new Rect();

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Example: a widget at x 100, 400 wide, with a 135 px band, has a left
                            // band from -35 to 235 and a right band from 365 to 635.
                            int left = (int) mViews.get(i).view.getX() - handleWidth;
                            int top = (int) mViews.get(i).view.getY();
                            int right = mViews.get(i).xP + handleWidth;
                            int bottom = mViews.get(i).view.getHeight() + mViews.get(i).yP;
                            r1.set(left, top, right, bottom);

                            left = (int) mViews.get(i).view.getX();
                            top = (int) mViews.get(i).view.getY() - handleWidth;
                            right = mViews.get(i).view.getWidth() + mViews.get(i).xP;
                            bottom = mViews.get(i).yP + handleWidth;
                            r2.set(left, top, right, bottom);

                            left = (int) mViews.get(i).view.getX() + mViews.get(i).view.getWidth() - handleWidth;
                            top = (int) mViews.get(i).view.getY();
                            right = mViews.get(i).view.getWidth() + mViews.get(i).xP + handleWidth;
                            bottom = mViews.get(i).view.getHeight() + mViews.get(i).yP;
                            r3.set(left, top, right, bottom);

                            left = (int) mViews.get(i).view.getX();
                            top = (int) mViews.get(i).view.getY() + mViews.get(i).view.getHeight() - handleWidth;
                            right = mViews.get(i).view.getWidth() + mViews.get(i).xP;
                            bottom = mViews.get(i).view.getHeight() + mViews.get(i).yP + handleWidth;
                            r4.set(left, top, right, bottom);

                        } else {
                            int left = (int) mViews.get(i).view.getX() - handleWidth;
                            int top = (int) mViews.get(i).view.getY();
                            int right = mViews.get(i).xL + handleWidth;
                            int bottom = mViews.get(i).view.getHeight() + mViews.get(i).yL;
                            r1.set(left, top, right, bottom);

                            left = (int) mViews.get(i).view.getX();
                            top = (int) mViews.get(i).view.getY() - handleWidth;
                            right = mViews.get(i).view.getWidth() + mViews.get(i).xL;
                            bottom = mViews.get(i).yL + handleWidth;
                            r2.set(left, top, right, bottom);

                            left = (int) mViews.get(i).view.getX() + mViews.get(i).view.getWidth() - handleWidth;
                            top = (int) mViews.get(i).view.getY();
                            right = mViews.get(i).view.getWidth() + mViews.get(i).xL + handleWidth;
                            bottom = mViews.get(i).view.getHeight() + mViews.get(i).yL;
                            r3.set(left, top, right, bottom);

                            left = (int) mViews.get(i).view.getX();
                            top = (int) mViews.get(i).view.getY() + mViews.get(i).view.getHeight() - handleWidth;
                            right = mViews.get(i).view.getWidth() + mViews.get(i).xL;
                            bottom = mViews.get(i).view.getHeight() + mViews.get(i).yL + handleWidth;
                            r4.set(left, top, right, bottom);
                        }


                        // Bands are tested left, top, right, then bottom, and the first hit ends
                        // the search. Near a corner, left wins over top and right wins over
                        // bottom.
                        if (r1.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                            handle = "left_rect";
                            break;
                        } else if (r2.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                            handle = "top_rect";
                            break;
                        } else if (r3.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                            handle = "right_rect";
                            break;
                        } else if (r4.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                            handle = "bottom_rect";
                            break;
                        }

                    }

                }
            }
        }
        return handle;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are ignored in resize mode. The method always returns true so the press is
        // treated as handled.
        if (!isResizeEnabled) {
            ((MainActivity) mContext).view_pager_desktop.setPagingEnabled(false);
            ((MainActivity) mContext).topViewDrawing.setVisibility(VISIBLE);


            // A long press disables paging, shows the overlay and enters drag mode before any hit
            // test.
            if (currentWindow == null) {
                isInDragMode = true;
                boolean showMenu = true;

                // Widgets are hit-tested with the touch-down point and icons with the last move
                // point. The loop stops at the first icon hit, but a widget hit does not stop it.
                for (int i = 0; i < mViews.size(); i++) {
                    if (mViews.get(i) != null && mViews.get(i).view != null && mViews.get(i).type.equals("AppWidget")) {
                        Rect r1 = new Rect();

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            r1.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).view.getWidth() + mViews.get(i).xP, mViews.get(i).view.getHeight() + mViews.get(i).yP);
                        } else {
                            r1.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).view.getWidth() + mViews.get(i).xL, mViews.get(i).view.getHeight() + mViews.get(i).yL);
                        }

                        // Grabs the widget and records the finger's offset from its corner, which
                        // drawIcons uses to move it.
                        if (r1.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                            mViews.get(i).isDragging = true;
                            currentItem = mViews.get(i);
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                diff_left = lastTouchMoveXY[0] - currentItem.xP;
                                diff_top = lastTouchMoveXY[1] - currentItem.yP;
                            } else {
                                diff_left = lastTouchMoveXY[0] - currentItem.xL;
                                diff_top = lastTouchMoveXY[1] - currentItem.yL;
                            }
                            showMenu = false;
                        }
                    } else if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("LockedAppFolderIcon") || mViews.get(i).type.equals("HiddenAppFolderIcon") || mViews.get(i).type.equals("AppAdIcon") || mViews.get(i).type.equals("FileFolderIcon") || mViews.get(i).type.equals("AppFolderIcon") || mViews.get(i).type.equals("ContactIcon")) {
                        Rect r1 = new Rect();
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            r1.set(mViews.get(i).xP, mViews.get(i).yP, (mViewSize + mViews.get(i).xP), (mViewSize + mViews.get(i).yP));
                        } else {
                            r1.set(mViews.get(i).xL, mViews.get(i).yL, (mViewSize + mViews.get(i).xL), (mViewSize + mViews.get(i).yL));
                        }

                        if (r1.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                            mViews.get(i).isDragging = true;
                            int shadowRadius = (int) AppUtils.convertDpToPixel(15, mContext);
                            if (mViews.get(i).icon != null) {
                                // The overlay copy is 15 dp larger than the icon so the lifted
                                // icon looks raised.
                                mViews.get(i).tempBmp = AppDataStore.getResizedBitmap(mViews.get(i).icon, mViews.get(i).icon.getWidth() + shadowRadius, mViews.get(i).icon.getHeight() + shadowRadius);
                            }
                            currentItem = mViews.get(i);
                            currentIndex = i;
                            // isInDragMode was set just above, so an icon hit always opens the
                            // menu matching its type.
                            if (isInDragMode) {
                                switch (mViews.get(i).type) {
                                    case "AppIcon":
                                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            createAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);

                                        } else {
                                            createAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);

                                        }

                                        break;
                                    case "AppFolderIcon":
                                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            createFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);

                                        } else {
                                            createFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);

                                        }


                                        break;
                                    case "AppAdIcon":

                                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            createAdAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);

                                        } else {
                                            createAdAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);

                                        }


                                        break;
                                    case "SystemIcon":
                                    case "LockedAppFolderIcon":
                                    case "HiddenAppFolderIcon":

                                        createSystemMenu(mViews.get(i));

                                        break;

                                    case "FileFolderIcon":
                                    case "ContactIcon":
                                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            createFileFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);

                                        } else {
                                            createFileFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);

                                        }


                                        break;

                                }

                                // Builds the hover shadow that previewSwap draws under the target
                                // cell.
                                tempShadowBitmap = ShadowRenderer.getInstance(mContext).createMediumDropShadow(mViews.get(i).icon);

                                if (tempShadowBitmap != null) {
                                    Canvas shadowCanvas = new Canvas(tempShadowBitmap);
                                    ShadowRenderer.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, shadowCanvas);
                                }
                                showMenu = false;

                            }

                            break;
                        }
                    }
                }
                // A long press on a blank spot, or on nothing a menu was made for, opens the
                // desktop menu.
                if (showMenu) {
                    createDesktopMenu();
                }


                invalidate();

                if (currentItem != null) {
                    // A folder can be carried across pages only if it holds no sub-folders.
                    if (currentItem.type.equals("AppFolderIcon")) {
                        List<ViewItem> hasFolder = ViewItem.folderHasFolders(currentItem.label, currentItem.pageNo, currentItem.type);
                        if (hasFolder == null || hasFolder.size() == 0) {
                            folderMovable = true;
                        } else {
                            folderMovable = false;
                        }
                    }
                }
                return true;
            }

        }


        return true;
    }

    /**
     * Resolves a drop at the last move point. An icon drop swaps or merges with the cell under it.
     * A widget drop stores the position of any widget under it, and the dragged widget is removed
     * if the remove label lies inside it.
     */
    private void swapIcons() {
        // The icon drop box extends a third of a cell to the right and below. For example, a 225
        // px cell gets a 300 × 300 box.
        int total_drop_size = mViewSize / 3;
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                Rect r1 = new Rect();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    r1.set(mViews.get(i).xP, mViews.get(i).yP, (mViewSize + total_drop_size + mViews.get(i).xP), (mViewSize + total_drop_size + mViews.get(i).yP));
                } else {
                    r1.set(mViews.get(i).xL, mViews.get(i).yL, (mViewSize + total_drop_size + mViews.get(i).xL), (mViewSize + total_drop_size + mViews.get(i).yL));
                }
                if (r1.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    // Needs an icon drag, since only onLongClick on an icon sets currentIndex.
                    if (currentIndex != -1) {
                        playSwap(currentIndex, i);
                        // One swap per drop: where two neighbours' boxes overlap, the first wins.
                        if (i != currentIndex) break;
                    }
                }
            } else {
                if (mViews.get(i).view != null) {
                    Rect r1 = new Rect();

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        r1.set(mViews.get(i).xP, mViews.get(i).yP, (mViews.get(i).view.getWidth() + mViews.get(i).xP), (mViews.get(i).view.getHeight() + mViews.get(i).yP));
                    } else {
                        r1.set(mViews.get(i).xL, mViews.get(i).yL, (mViews.get(i).view.getWidth() + mViews.get(i).xL), (mViews.get(i).view.getHeight() + mViews.get(i).yL));
                    }

                    // Stores the position of a widget that lies under the drop point. A dragged
                    // widget's coordinates were already updated while drawing.
                    if (r1.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ViewItem.updateItemPortrait(mViews.get(i), ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
                        } else {
                            ViewItem.updateItemLandscape(mViews.get(i), ((MainActivity) mContext).view_pager_desktop.getCurrentItem());
                        }

                    }

                    Rect r2 = new Rect();

                    // Is the box around the remove label, built from the same centre and 50 px
                    // baseline that drawRemove uses.
                    r2.set(getWidth() / 2 - removeTextWidth / 2, getHeight() - 50 - removeTextHeight / 2, getWidth() / 2 + removeTextWidth / 2, getHeight() - 50 + removeTextHeight / 2);
                    // Only the widget being dropped is removed on the label.
                    if (mViews.get(i) == currentItem && r1.contains(r2)) {
                        mViews.get(i).view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out_scale_down));
                        // Drop the activity's references to built-in widgets being removed
                        switch (mViews.get(i).widgetId) {
                            case 10002:

                                ((MainActivity) mContext).batteryWidget = null;

                                break;
                            case 10003:
                                ((MainActivity) mContext).storageWidget = null;


                                break;
                            case 10005:
                                ((MainActivity) mContext).ramWidget = null;


                                break;
                            case 10007:
                                if (((MainActivity) mContext).mMusicWidget != null) {
                                    ((MainActivity) mContext).mMusicWidget.releaseMediaPlayer();
                                    ((MainActivity) mContext).mMusicWidget = null;

                                }

                                break;

                        }
                        // Deletes the widget's stored record before detaching its view.
                        ViewItem.removeWidget(mViews.get(i).widgetId);


                        if (mViews.get(i).isResizeEnabled && mViews.get(i).isSystemWidget) {
                            isResizeEnabled = false;
                        }

                        // Detaches the view and removes the entry, then stops the loop so no index
                        // is skipped after the removal.
                        removeView(mViews.get(i).view);

                        mViews.remove(i);
                        hideMenu();
                        break;
                    }
                }
            }
        }
        // Resets the drag index so no later drop or draw treats an item as dragged.
        currentIndex = -1;


    }


    /**
     * Maps the grid-size preference to a preset of cell, padding, icon and text sizes, then turns
     * the cell and padding into pixels. A preference outside 0–2 keeps the previous values, and
     * the icon size set here is recomputed by refreshAppGrid.
     */
    public void setViewParams() {

        switch (AppPreferences.getGridPos(mContext)) {
            case 0:

                mViewSize = 75;
                mViewPadding = 30;
                iconScaledSize = 45;

                textSize = 12;
                maxTextLength = 12;

                break;
            case 1:
                mViewSize = 65;
                mViewPadding = 25;
                iconScaledSize = 40;
                textSize = 11;
                maxTextLength = 11;

                break;
            case 2:
                mViewSize = 60;
                mViewPadding = 25;
                iconScaledSize = 35;
                textSize = 10;
                maxTextLength = 10;

                break;
        }

        mViewSize = AppDataStore.convertDpToPixel(mContext, mViewSize);
        mViewPadding = AppDataStore.convertDpToPixel(mContext, mViewPadding);
    }

    /**
     * Puts a new widget's row at the last touch-down point (the long press that opened the
     * desktop menu), in the coordinates of the current orientation, moved back so that the widget
     * at its size lies on the page.
     */
    public void placeAtLastTouchDown(ViewItem row) {
        // Example: a touch at x 900 on a 1080 px view with a 200 dp widget at density 3 (600 px)
        // is clamped to 480.
        int x = ensureRange(lastTouchDownXY[0], getWidth() - AppDataStore.convertDpToPixel(mContext, row.widgetWidthDp));
        int y = ensureRange(lastTouchDownXY[1], getHeight() - AppDataStore.convertDpToPixel(mContext, row.widgetHeightDp));
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            row.xP = x;
            row.yP = y;
        } else {
            row.xL = x;
            row.yL = y;
        }
    }

    /**
     * Replaces all attached widget views. Views are detached first and counted, then that many
     * entries are removed one at a time. After that, this view's page's widgets are reloaded and
     * attached.
     */
    public void refreshWidgets() {


        // Widget views are detached first and counted. Each later pass then removes the first
        // widget entry that still has a view, which removes exactly the detached ones.
        if (mViews != null) {
            int count = 0;
            for (int j = 0; j < mViews.size(); j++) {
                if (mViews.get(j).type.equals("AppWidget")) {
                    if (mViews.get(j).view != null) {
                        removeView(mViews.get(j).view);

                        count++;
                    }
                }

            }
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < mViews.size(); j++) {
                    if (mViews.get(j).type.equals("AppWidget")) {
                        if (mViews.get(j).view != null) {
                            mViews.remove(j);
                            break;
                        }
                    }

                }
            }

        }


        // The page index is this view's position in the adapter list, or 0 if it is not there.
        ArrayList<LauncherItem> widgets = AppDataStore.getWidgetsData(Math.max(0, ((MainActivity) mContext).desktopViewPagerAdapter.views.indexOf(this)));

        mViews.addAll(widgets);

        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget")) {
                if (mViews.get(i).view == null) {
                    mViews.get(i).view = AppDataStore.getWidget(mContext, mViews.get(i), this);
                    // As in refreshAppGrid, a widget that could not be made is not added.
                    if (mViews.get(i).view == null) continue;
                    // currentItem ends up pointing at the last widget attached here.
                    currentItem = mViews.get(i);
                    addView(mViews.get(i).view);

                    // Saved margins are applied only when both are positive, as in refreshAppGrid.
                    LayoutParams params = (LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                            params.leftMargin = mViews.get(i).xP;
                            params.topMargin = mViews.get(i).yP;
                            mViews.get(i).view.setLayoutParams(params);
                        }
                    } else {
                        if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                            params.leftMargin = mViews.get(i).xL;
                            params.topMargin = mViews.get(i).yL;
                            mViews.get(i).view.setLayoutParams(params);
                        }
                    }
                }
            }
        }

        invalidate();
    }


    /**
     * Picks a source bitmap according to the item's type, masks or scales it, and draws it into a
     * cell-sized bitmap with the icon at the top. That bitmap goes through IconRecreator and is
     * stored back on the item, which is also returned.
     */
    public LauncherItem setBitmapAndText(LauncherItem launcherItem) {

        switch (launcherItem.type) {

            case "AppIcon":

                if (!launcherItem.useTheme) {
                    launcherItem.icon = AppUtils.getAppsBitmap(mContext, launcherItem);
                } else {
                    // A themed icon is looked up by drawable name in the package named by the
                    // preference. If that fails, the app's own icon is used and marked for
                    // masking.
                    if (launcherItem.themeResIdName != null && launcherItem.themePackage != null && !launcherItem.themePackage.equals("")) {
                        try {
                            Resources themeResources = mContext.getPackageManager().getResourcesForApplication(AppPreferences.getPkgName(mContext));
                            int resourceIdentifier = themeResources.getIdentifier(launcherItem.themeResIdName, "drawable", AppPreferences.getPkgName(mContext));

                            if (resourceIdentifier > 0) {
                                launcherItem.icon = AppDataStore.drawableToBitmap(mContext, AppDataStore.getDrawableFromPackage(mContext, launcherItem.themePackage, resourceIdentifier), true);
                            } else {
                                launcherItem.icon = AppUtils.getAppsBitmap(mContext, launcherItem);
                                launcherItem.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            launcherItem.icon = AppUtils.getAppsBitmap(mContext, launcherItem);
                            launcherItem.useMask = true;
                        }
                    } else {
                        launcherItem.icon = AppUtils.getAppsBitmap(mContext, launcherItem);
                        launcherItem.useMask = true;
                    }
                }

                break;

            case "AppAdIcon":

                // Ad icons take the shared adsBitmap. If it is null, the item keeps whatever icon
                // it already had.
                if (adsBitmap != null) {
                    launcherItem.icon = adsBitmap;
                }

                break;
            case "SystemIcon":
            case "LockedAppFolderIcon":
            case "HiddenAppFolderIcon":
            case "FileFolderIcon":
            case "AppFolderIcon":
                // These icon types use a drawable named by resIdName in this app's package, unless
                // a theme drawable is found.
                int resourceId = mContext.getResources().getIdentifier(launcherItem.resIdName, "drawable", mContext.getPackageName());
                if (!launcherItem.useTheme) {
                    launcherItem.icon = BitmapFactory.decodeResource(getResources(), resourceId);
                } else {
                    if (launcherItem.themeResIdName != null && launcherItem.themePackage != null && !launcherItem.themePackage.equals("")) {
                        try {
                            Resources themeResources = mContext.getPackageManager().getResourcesForApplication(AppPreferences.getPkgName(mContext));
                            int resourceIdentifier = themeResources.getIdentifier(launcherItem.themeResIdName, "drawable", AppPreferences.getPkgName(mContext));

                            if (resourceIdentifier > 0) {
                                launcherItem.icon = AppDataStore.drawableToBitmap(mContext, AppDataStore.getDrawableFromPackage(mContext, launcherItem.themePackage, resourceIdentifier), true);
                            } else {
                                launcherItem.icon = BitmapFactory.decodeResource(getResources(), resourceId);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            launcherItem.icon = BitmapFactory.decodeResource(getResources(), resourceId);
                        }
                    } else {
                        launcherItem.icon = BitmapFactory.decodeResource(getResources(), resourceId);
                    }
                }


                break;
            case "ContactIcon":
                if (launcherItem.infoName != null) {

                    // infoName holds an image URI, and the photo is cropped by AppUtils. If it
                    // can't be read, the drawable named by resIdName is used.
                    Uri imageUri = Uri.parse(launcherItem.infoName);
                    try {
                        launcherItem.icon = AppUtils.getCroppedBitmap(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With an icon pack chosen, contact photos are themed and masked like app
                    // icons.
                    if (AppPreferences.getPkgName(mContext) != null && !AppPreferences.getPkgName(mContext).isEmpty()) {
                        launcherItem.useMask = true;
                        launcherItem.useTheme = true;
                    }
                    if (launcherItem.icon == null) {
                        int resId = mContext.getResources().getIdentifier(launcherItem.resIdName, "drawable", mContext.getPackageName());

                        launcherItem.icon = BitmapFactory.decodeResource(getResources(), resId);
                    }
                }

                break;


        }

        if (launcherItem.icon != null && !launcherItem.icon.isRecycled()) {
            Bitmap toTransformBitmap = launcherItem.icon;
            // Masking needs both the shared background and the item's mask flag. Otherwise the
            // icon is only scaled to iconScaledSize.
            if (((MainActivity) mContext).iconBg != null && launcherItem.useMask) {

                launcherItem.icon = getMaskedIcon(toTransformBitmap, ((MainActivity) mContext).iconBg, launcherItem.tintColor);
            } else {
                launcherItem.icon = Bitmap.createScaledBitmap(toTransformBitmap, iconScaledSize, iconScaledSize, true);

            }


            // The cell is mViewSize square, with the icon at the top and inset by half the
            // padding. For example, with a cell of 225 and padding of 90, a 135 px icon sits at x
            // 45, with 45 px on each side.
            Bitmap mbitmap = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mbitmap);
            canvas.drawBitmap(launcherItem.icon, mViewPadding / 2, 0, null);


            // The source is recycled only when the icon's width differs from iconScaledSize.
            // Bitmap.createScaledBitmap can return the source itself when no scaling is needed.
            if (iconScaledSize != launcherItem.icon.getWidth() && !toTransformBitmap.isRecycled()) {
                toTransformBitmap.recycle();
            }

            if (!launcherItem.icon.isRecycled()) {
                launcherItem.icon.recycle();
            }
            // The intermediate icon was recycled above, so the item keeps only the recreated cell
            // bitmap.
            launcherItem.icon = IconRecreator.getInstance(mContext).recreateIcon(mbitmap);

        }


        return launcherItem;
    }


    /**
     * Attaches the app menu and places it beside the cell, assuming the menu is 170 dp wide and
     * 190 dp tall.
     */
    private void createAppMenu(int i, int xP, int yP) {
        appContextMenu = new DesktopItemMenu((Activity) mContext, false, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position, int menuNo) {


                invalidate();
            }
        });

        addView(appContextMenu.getMenu());

        appContextMenu.createMenu(mViews.get(i));
        int posi_x;
        // A menu that would overflow on the right ends at the cell's right edge. For example, with
        // a width of 1080 at density 3 and a cell at 900: 900 + 510 > 1080, so x = 900 - 510 + 225
        // = 615.
        if (xP + AppDataStore.convertDpToPixel(mContext, 170) > getWidth()) {
            posi_x = xP - AppDataStore.convertDpToPixel(mContext, 170) + mViewSize;
        } else {
            posi_x = xP;
            // A cell in the right half that doesn't overflow still opens its menu leftward by the
            // menu width.
            if (posi_x > getWidth() / 2) {
                posi_x = posi_x - AppDataStore.convertDpToPixel(mContext, 170);
            }
        }


        int posi_y;
        // In the lower half, the menu opens above the cell by its height plus a quarter cell.
        // Otherwise it opens just below the cell.
        if (yP > getHeight() / 2) {
            posi_y = yP - (AppDataStore.convertDpToPixel(mContext, 190) + mViewSize / 4);
        } else {
            posi_y = yP + mViewSize;
        }

        appContextMenu.showMenu(posi_x, posi_y);
        isMenuVisible = true;


    }

    private void createDesktopMenu() {
        desktopMenu = new LongPressMenu((Activity) mContext, this);

        addView(desktopMenu.getMenu());

        desktopMenu.createMenu();
        // The desktop menu sits at the left edge, 440 dp above the bottom.
        desktopMenu.showMenu(0, (int) (getHeight() - AppUtils.convertDpToPixel(440, mContext)));
        isMenuVisible = true;


    }

    private void createFolderMenu(int i, int xP, int yP) {
        folderContextMenu = new FolderMenu(mContext, mViews.get(i), this);
        addView(folderContextMenu.getMenu());

        folderContextMenu.createMenu();

        int posi_x;
        if (xP + AppDataStore.convertDpToPixel(mContext, 170) > getWidth()) {
            posi_x = xP - AppDataStore.convertDpToPixel(mContext, 170) + mViewSize;
        } else {
            posi_x = xP;
            if (posi_x > getWidth() / 2) {
                posi_x = posi_x - AppDataStore.convertDpToPixel(mContext, 170);
            }
        }
        int posi_y;
        if (yP > getHeight() / 2) {
            // Folder, ad and file menus use the same placement rules with a 110 dp height.
            posi_y = yP - (AppDataStore.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            posi_y = yP + mViewSize;
        }

        folderContextMenu.showMenu(posi_x, posi_y);
        isMenuVisible = true;


    }

    private void createAdAppMenu(int i, int xP, int yP) {
        adAppContextMenu = new ItemContextMenu(mContext);
        addView(adAppContextMenu.getMenu());

        adAppContextMenu.createMenu(mViews.get(i));
        int posi_x;
        if (xP + AppDataStore.convertDpToPixel(mContext, 170) > getWidth()) {
            posi_x = xP - AppDataStore.convertDpToPixel(mContext, 170) + mViewSize;
        } else {
            posi_x = xP;
            if (posi_x > getWidth() / 2) {
                posi_x = posi_x - AppDataStore.convertDpToPixel(mContext, 170);
            }
        }

        int posi_y;
        if (yP > getHeight() / 2) {
            posi_y = yP - (AppDataStore.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            posi_y = yP + mViewSize;
        }

        adAppContextMenu.showMenu(posi_x, posi_y);
        isMenuVisible = true;


    }

    private void createFileFolderMenu(int i, int xP, int yP) {
        fileFolderContextMenu = new DesktopItemMenu2(mContext, new ItemClickListener() {
            @Override
            public void onItemClick(int position, int menuNo) {


                invalidate();
            }
        }, this);

        addView(fileFolderContextMenu.getMenu());

        fileFolderContextMenu.createMenu(mViews.get(i));
        int posi_x;
        if (xP + AppDataStore.convertDpToPixel(mContext, 170) > getWidth()) {
            posi_x = xP - AppDataStore.convertDpToPixel(mContext, 170) + mViewSize;
        } else {
            posi_x = xP;
            if (posi_x > getWidth() / 2) {
                posi_x = posi_x - AppDataStore.convertDpToPixel(mContext, 170);
            }
        }


        int posi_y;
        if (yP > getHeight() / 2) {
            posi_y = yP - (AppDataStore.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            posi_y = yP + mViewSize;
        }

        fileFolderContextMenu.showMenu(posi_x, posi_y);
        isMenuVisible = true;


    }

    private void createSystemMenu(LauncherItem item) {
        systemMenu = new SystemIconMenu((Activity) mContext, this);

        addView(systemMenu.getMenu());

        systemMenu.createMenu(item);
        int xP, yP;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            xP = item.xP;
            yP = item.yP;
        } else {
            xP = item.xL;
            yP = item.yL;
        }
        if (xP + AppDataStore.convertDpToPixel(mContext, 170) > getWidth()) {
            xP = xP - AppDataStore.convertDpToPixel(mContext, 170) + mViewSize;
        } else {
            if (xP > getWidth() / 2) {
                xP = xP - AppDataStore.convertDpToPixel(mContext, 170);
            }
        }


        if (yP > getHeight() / 2) {
            // The menu for the item labelled "Recycle Bin" is offset by 190 dp when opening
            // upward, while other system items use 140 dp.
            if (item.label.equals("Recycle Bin")) {
                yP = yP - (AppDataStore.convertDpToPixel(mContext, 190) + mViewSize / 4);
            } else {
                yP = yP - (AppDataStore.convertDpToPixel(mContext, 140) + mViewSize / 4);
            }
        } else {
            yP = yP + mViewSize;
        }

        systemMenu.showMenu(xP, yP);
        isMenuVisible = true;


    }


    /**
     * Handles a tap using the lift point. With a menu open, it only closes the menu. Otherwise it
     * opens or launches the item under the tap according to its type.
     */
    public void desktopOnClick() {

        ((MainActivity) mContext).hideContacts();
        ((MainActivity) mContext).hideCortana();
        AppUtils.hideKeyboard((Activity) mContext);


        boolean shouldHide = true;

        try {

            for (int i = 0; i < mViews.size(); i++) {
                // The check runs on every pass, so when a menu is open the first pass clears the
                // flag and stops.
                if (!isMenuVisible) {

                    if (!mViews.get(i).type.equals("AppWidget")) {
                        Rect r1 = new Rect();
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            r1.set(mViews.get(i).xP, mViews.get(i).yP, (mViewSize + mViews.get(i).xP), (mViewSize + mViews.get(i).yP));
                        } else {
                            r1.set(mViews.get(i).xL, mViews.get(i).yL, (mViewSize + mViews.get(i).xL), (mViewSize + mViews.get(i).yL));
                        }

                        if (r1.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                            if (!isInDragMode) {
                                switch (mViews.get(i).type) {
                                    case "AppIcon":
                                        ((MainActivity) mContext).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(mViews.get(i).userId, mViews.get(i).label, "AppIcon", mViews.get(i).pkg, mViews.get(i).infoName, mViews.get(i).isHidden, mViews.get(i).isLocked, mViews.get(i).isCurrentUser), "");

                                        break;
                                    case "AppFolderIcon":
                                    case "LockedAppFolderIcon":
                                        // Folder windows clear shouldHide, so the hideMenu call at
                                        // the end doesn't remove the window just opened.
                                        createFolderWindow(mViews.get(i).label);
                                        shouldHide = false;

                                        break;
                                    case "HiddenAppFolderIcon":
                                        // Without a PIN, the hidden folder opens the PIN setup
                                        // screen. With a PIN, a lock dialog opens the folder on
                                        // success.
                                        if (AppPreferences.getAppPin(mContext).isEmpty()) {
                                            mContext.startActivity(new Intent(mContext, HideAppSetPin.class));
                                            ((MainActivity) mContext).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);

                                        } else {
                                            // The index is copied to a final local so the dialog
                                            // callback can read it later.
                                            final int clickedIndex = i;
                                            new AppLockDialog((Activity) mContext, "HiddenAppFolderIcon", new ItemClickListener() {
                                                @Override
                                                public void onItemClick(int position, int menuNo) {
                                                    createFolderWindow(mViews.get(clickedIndex).label);

                                                }
                                            }).showDialog();
                                        }
                                        shouldHide = false;

                                        break;
                                    case "SystemIcon":
                                        ((MainActivity) mContext).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(mViews.get(i).label, "SystemIcon", R.drawable.transparent, mViews.get(i).pkg), "");
                                        break;
                                    case "AppAdIcon":
                                        ((MainActivity) mContext).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(mViews.get(i).userId, mViews.get(i).label, "AppAdIcon", mViews.get(i).pkg, mViews.get(i).url, mViews.get(i).time, mViews.get(i).isCurrentUser), mViews.get(i).time);
                                        break;
                                    case "FileFolderIcon":
                                        ((MainActivity) mContext).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(mViews.get(i).label, "FileFolderIcon", R.drawable.dir_icon, mViews.get(i).pkg), "");
                                        break;
                                    case "ContactIcon":
                                        ((MainActivity) mContext).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(mViews.get(i).label, "ContactIcon", R.drawable.contacts_icon, mViews.get(i).pkg), "");

                                        break;
                                }
                            }
                        }
                    } else {
                        if (mViews.get(i).view != null) {
                            Rect r1 = new Rect();
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                r1.set(mViews.get(i).xP, mViews.get(i).yP, (mViews.get(i).view.getWidth() + mViews.get(i).xP), (mViews.get(i).view.getHeight() + mViews.get(i).yP));
                            } else {
                                r1.set(mViews.get(i).xL, mViews.get(i).yL, (mViews.get(i).view.getWidth() + mViews.get(i).xL), (mViews.get(i).view.getHeight() + mViews.get(i).yL));
                            }

                            if (r1.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                                if (!isInDragMode) {
                                    // A tap on the widget with id 10001 opens the system date
                                    // settings.
                                    switch (mViews.get(i).widgetId) {
                                        case 10001:
                                            try {
                                                mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            break;

                                    }

                                }
                            }

                        }

                    }
                } else {
                    // A tap while a menu is open only closes the menu
                    isMenuVisible = false;
                    break;
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // The menu is hidden only when no folder window was opened by this tap.
        if (shouldHide) {
            hideMenu();
        }


    }

    /**
     * Touch handler for hosted app widgets (LongPressWidgetView). Positions come from the widget's
     * parent layout plus the in-view touch offset. The grab offset, unless the long press
     * (selectWidgetAtTouchDown) recorded it, is taken on the first move after a lift.
     */
    public void systemWidgetTouch(View v, MotionEvent event) {
        // The widget's parent is expected to be a LinearLayout. Its position in this view is the
        // base for all points.
        int viewX = (int) ((LinearLayout) v.getParent()).getX();
        int viewY = (int) ((LinearLayout) v.getParent()).getY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                // A touch-down records the parent's corner, not the finger.
                lastTouchDownXY[0] = viewX;
                lastTouchDownXY[1] = viewY;
                lastTouchMoveXY[0] = viewX;
                lastTouchMoveXY[1] = viewY;
                hideMenu();

                break;
            case MotionEvent.ACTION_MOVE:
                if (isMenuVisible && ((Math.abs(lastTouchMoveXY[0] - (viewX + event.getX())) > 10) || Math.abs(lastTouchMoveXY[1] - (viewY + event.getY())) > 10)) {
                    hideMenu();
                }

                {
                    lastTouchMoveXY[0] = (int) (viewX + event.getX());
                    lastTouchMoveXY[1] = (int) (viewY + event.getY());
                    // The grab offset is taken once per gesture, on the first move after the
                    // offsets were zeroed.
                    if (diff_left == 0 && diff_top == 0) {
                        diff_left = lastTouchMoveXY[0] - viewX;
                        diff_top = lastTouchMoveXY[1] - viewY;
                    }
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:


                diff_left = 0;
                diff_top = 0;
                // The drop is resolved as in onTouch, but without the page check or the cross-page
                // move.
                if (currentItem != null && isInDragMode) {
                    isInDragMode = false;
                    currentItem.isDragging = false;
                    swapIcons();
                }
                lastTouchUpXY[0] = (int) (viewX + event.getX());
                lastTouchUpXY[1] = (int) (viewY + event.getY());
                ShadowRenderer.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();


                break;
            default:
                invalidate();
                break;
        }

        // The gesture detector gets the widget-relative event, and isEventConsumed is not
        // consulted here.
        mGesture.onTouchEvent(event);


    }


    /**
     * Re-reads the label colour preference, and the change takes effect on the next draw.
     */
    public void setShadowPaintColor() {
        shadowPaint.setColor(AppPreferences.getDesktopAppColor(mContext));
    }
}
