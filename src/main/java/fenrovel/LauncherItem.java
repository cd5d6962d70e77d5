/*
 * Holds the state of one item the launcher shows in public mutable fields with no behaviour of its
 * own. The fields cover identity, coordinates, label, type, package, theming, widget size,
 * notification count and cached bitmaps. Each constructor fills a different subset, and every
 * skipped field keeps its declared initial value, such as mID -1, parentFolder "Desktop" and a 150
 * by 150 widget size. Callers can't assume a field is set just because the item exists; what is
 * filled depends on the constructor used.
 */
package fenrovel;

import android.graphics.Bitmap;
import android.view.View;

public class LauncherItem {

    /**
     * Starts at -1 and no constructor assigns it, so it stays -1 until a caller sets it.
     */
    public long mID = -1;

    /**
     * xP, yP, xL and yL all start at -1 and no constructor touches them, so they are set only by
     * direct assignment.
     */
    public int xP = -1;
    public int yP = -1;
    public int xL = -1;
    public int yL = -1;

    /**
     * Empty by default, but every parameterized constructor overwrites it with its argument, which
     * may be null.
     */
    public String label = "";

    // View
    public View view;

    // Dragging in progress
    public boolean isDragging;

    // Widget
    public int widgetId;

    /**
     * Among the constructors, only the ones taking themePackage assign useMask and useTheme;
     * elsewhere both stay false.
     */
    public boolean useMask = false;
    /**
     * No constructor changes this, so every item starts in "Desktop" until a caller reassigns it.
     */
    public String parentFolder = "Desktop";

    public boolean useTheme = false;

    public boolean isResizeEnabled = false;
    public String themePackage;
    public String themeResIdName;
    public boolean isLocked = false;
    public boolean isSystemWidget = false;
    /**
     * rename has no initializer here. Constructors that do not take rename set it to "", while the
     * three that take it store the caller's value as given.
     */
    public String userId = "", rename, type, pkg, infoName;
    /**
     * isHidden starts false and isCurrentUser starts true; only the constructors taking userId
     * change isCurrentUser.
     */
    public boolean isHidden, isCurrentUser = true;
    /**
     * Both start at 0; every parameterized constructor sets pageNo, and noti_count is set only
     * where it is a parameter.
     */
    public int noti_count, pageNo;
    public Bitmap icon;
    public String time, url;
    public int notiColor;
    public String resIdName;

    public Bitmap tempBmp;
    public int folderIconIndex;

    public int tintColor = -1;
    /**
     * Widget size starts at 150 by 150 and no constructor changes it.
     */
    public int widgetWidthDp = 150;
    public int widgetHeightDp = 150;

    /**
     * Only rename is set, leaving type, pkg, infoName, resIdName, the theme fields, time and url
     * null.
     */
    public LauncherItem() {
        rename = "";
    }

    /**
     * userId stays "", isCurrentUser stays true and infoName stays null.
     */
    public LauncherItem(String label, String type, String resIdName, String pkg, boolean useTheme, boolean useMask, String themePackage, String themeResIdName, int pageNo) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
        this.pageNo = pageNo;
        rename = "";
    }

    /**
     * Takes rename from the caller instead of defaulting it to "", so a null argument leaves
     * rename null. useTheme and useMask stay false.
     */
    public LauncherItem(String userId, String label, String rename, String type, String pkg, String infoName, boolean isHidden, boolean isLocked, int noti_count, boolean isCurrentUser, int pageNo) {
        this.userId = userId;
        this.label = label;
        this.rename = rename;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.noti_count = noti_count;
        this.isCurrentUser = isCurrentUser;
        this.pageNo = pageNo;
    }

    /**
     * This is the only constructor that fills url and time; time is kept as a String, not parsed.
     */
    public LauncherItem(String label, String type, String pkg, String url, String time, int pageNo) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
        this.pageNo = pageNo;
        rename = "";
    }

    /**
     * isHidden comes from the argument, while isLocked stays false and resIdName stays null.
     */
    public LauncherItem(String label, String type, String pkg, String infoName, boolean isHidden, int pageNo) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.pageNo = pageNo;
        rename = "";
    }

    /**
     * infoName comes before resIdName in the parameter list, the reverse of the order used by the
     * constructor that takes pageNo first.
     */
    public LauncherItem(String label, String type, String infoName, String resIdName, String pkg, int noti_count, int pageNo) {
        this.label = label;
        this.type = type;
        this.infoName = infoName;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.isHidden = false;
        this.isLocked = false;
        this.noti_count = noti_count;
        this.pageNo = pageNo;
        rename = "";
    }

    /**
     * Differs from the constructor starting with pageNo by the int's position and by lacking
     * infoName, so argument order picks the overload.
     */
    public LauncherItem(String label, String type, String resIdName, String pkg, int pageNo) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
        this.pageNo = pageNo;
        rename = "";
    }

    /**
     * pageNo comes first, and infoName comes before pkg.
     */
    public LauncherItem(int pageNo, String label, String type, String resIdName, String infoName, String pkg) {
        this.pageNo = pageNo;
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.infoName = infoName;
        this.pkg = pkg;
        rename = "";
    }

    /**
     * This is the full constructor without resIdName, which therefore stays null.
     */
    public LauncherItem(String userId, String label, String rename, String type, String pkg, String infoName, boolean isHidden, boolean isLocked, int noti_count, boolean useTheme, boolean useMask, String themePackage, String themeResIdName, boolean isCurrentUser, int pageNo) {
        this.userId = userId;
        this.label = label;
        this.rename = rename;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.noti_count = noti_count;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
        this.isCurrentUser = isCurrentUser;
        this.pageNo = pageNo;
    }

    /**
     * Matches the preceding constructor plus resIdName, which is passed between useMask and
     * themePackage.
     */
    public LauncherItem(String userId, String label, String rename, String type, String pkg, String infoName, boolean isHidden, boolean isLocked, int noti_count, boolean useTheme, boolean useMask, String resIdName, String themePackage, String themeResIdName, boolean isCurrentUser, int pageNo) {
        this.userId = userId;
        this.label = label;
        this.rename = rename;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.noti_count = noti_count;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.resIdName = resIdName;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
        this.isCurrentUser = isCurrentUser;
        this.pageNo = pageNo;
    }
}
