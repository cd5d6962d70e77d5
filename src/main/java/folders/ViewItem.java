/*
 * Persists launcher layout entries as rows of one ActiveAndroid table, where each row is an app,
 * folder icon, widget, ad icon or empty slot, tied to a container named in parentFolder and to a
 * page number. The static methods are queries and bulk edits over that table: lookups by
 * container, page, package, label, type, widget id or grid cell; page moves; and removals. Every
 * removal path that uses the Desktop test keeps Desktop rows in place as "AppEmpty" placeholders,
 * so the grid slot and its coordinates survive, while rows in other containers are deleted
 * outright. The container names "Desktop", "Widgets", "Hidden Apps" and "Locked Apps" are matched
 * as literal strings throughout, so rows must be saved with exactly these values.
 */
package folders;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import fenrovel.LauncherItem;
import helpers.AppDataStore;

import java.util.ArrayList;
import java.util.List;

@annotation.Table(name = "ViewItemDB")
public class ViewItem extends com.activeandroid.Model {

    @annotation.Column(name = "userId")
    public String userId = "";

    @annotation.Column(name = "type")
    public String type;

    @annotation.Column(name = "pkg")
    public String pkg;

    @annotation.Column(name = "url")
    public String url;

    @annotation.Column(name = "time")
    public String time;

    /**
     * Grid cell columns are portrait (xP, yP) and landscape (xL, yL) coordinates, stored
     * separately so each orientation keeps its own layout; all four start at -1.
     */
    @annotation.Column(name = "xP")
    public int xP = -1;

    @annotation.Column(name = "yP")
    public int yP = -1;

    @annotation.Column(name = "xL")
    public int xL = -1;

    @annotation.Column(name = "yL")
    public int yL = -1;

    @annotation.Column(name = "infoName")
    public String infoName;

    @annotation.Column(name = "label")
    public String label = "";

    @annotation.Column(name = "resIdName")
    public String resIdName;

    @annotation.Column(name = "useMask")
    public boolean useMask = false;

    /**
     * New rows belong to the Desktop container unless the caller sets another name, which is why
     * removal code checks for "Desktop".
     */
    @annotation.Column(name = "parentFolder")
    public String parentFolder = "Desktop";

    @annotation.Column(name = "useTheme")
    public boolean useTheme = false;

    @annotation.Column(name = "themePackage")
    public String themePackage;

    @annotation.Column(name = "themeResIdName")
    public String themeResIdName;

    @annotation.Column(name = "folderIconIndex")
    public int folderIconIndex;

    @annotation.Column(name = "noti_count")
    public int noti_count;

    @annotation.Column(name = "notiColor")
    public int notiColor;

    /**
     * Being a plain int, widgetId is saved as 0 on rows that never set it, so a query for widget
     * id 0 also finds those rows.
     */
    @annotation.Column(name = "widgetId")
    public int widgetId;

    @annotation.Column(name = "isLocked")
    public boolean isLocked;

    @annotation.Column(name = "isHidden")
    public boolean isHidden;

    @annotation.Column(name = "isSystemWidget")
    public boolean isSystemWidget = false;

    @annotation.Column(name = "isCurrentUser")
    public boolean isCurrentUser = true;

    @annotation.Column(name = "isSet")
    public boolean isSet;

    @annotation.Column(name = "tintColor")
    public int tintColor = -1;

    @annotation.Column(name = "widgetWidthDp")
    public int widgetWidthDp = 150;

    @annotation.Column(name = "widgetHeightDp")
    public int widgetHeightDp = 150;

    @annotation.Column(name = "pageNo")
    public int pageNo = -1;

    @annotation.Column(name = "rename")
    public String rename = "";

    @annotation.Column(name = "isResizeEnabled")
    public boolean isResizeEnabled = false;

    /**
     * orderType is appended after "id ", so it should be an SQL direction such as "ASC" or "DESC";
     * it decides whether older or newer rows come first.
     */
    public static List<ViewItem> getAllData(String parentFolder, String orderType) {
        return new Select().from(ViewItem.class)
                .where("parentFolder =?", parentFolder)
                .orderBy("id " + orderType)
                .execute();
    }

    /**
     * Returns at most limit rows of one page, taken in id order, and returns null instead of
     * throwing if the query fails, so callers must check for null.
     */
    public static List<ViewItem> getGridData(String parentFolder, String orderType, int limit, int pageNo) {

        try {
            return new Select().from(ViewItem.class)
                    .where("parentFolder =? and pageNo =?", parentFolder, pageNo)
                    .limit(limit)
                    .orderBy("id " + orderType)
                    .execute();
        } catch (Exception e) {
            return null;
        }
    }

    public static List<ViewItem> getAllPageData(String parentFolder, String orderType, int pageNo) {

        return new Select().from(ViewItem.class)
                .where("parentFolder =? and pageNo =?", parentFolder, pageNo)
                .orderBy("id " + orderType)
                .execute();
    }

    /**
     * Searches all pages of the container; when several rows share the widget id, orderType
     * decides which one executeSingle returns, for example "DESC" gives the newest.
     */
    public static ViewItem getWidget(String parentFolder, boolean isSystemWidget, int widgetId, String orderType) {

        return new Select().from(ViewItem.class)
                .where("parentFolder =? and isSystemWidget =? and widgetId =?", parentFolder, isSystemWidget, widgetId)
                .orderBy("id " + orderType)
                .executeSingle();
    }

    /**
     * Narrows the widget lookup to one page and has no ordering, so with duplicates any matching
     * row may come back.
     */
    public static ViewItem getPageWidget(String parentFolder, boolean isSystemWidget, int widgetId, int pageNo) {

        return new Select().from(ViewItem.class)
                .where("parentFolder =? and isSystemWidget =? and widgetId =? and pageNo=?", parentFolder, isSystemWidget, widgetId, pageNo)
                .executeSingle();
    }

    /**
     * Deletes every row with this widget id in any container and on any page.
     */
    public static void removeWidget(int widgetId) {
        new Delete().from(ViewItem.class).where("widgetId=?", widgetId).execute();
    }

    public static void deleteAllDesktopItems() {
        new Delete().from(ViewItem.class).where("parentFolder = ?", "Desktop").execute();

    }

    public static void deleteAllFolderItems(String folderName) {
        new Delete().from(ViewItem.class).where("parentFolder = ?", folderName).execute();
    }

    /**
     * Unlike deleteDesktopPageItems, this removes the page from all containers, including folders.
     */
    public static void deletePageItems(int pageNo) {
        new Delete().from(ViewItem.class).where("pageNo = ?", pageNo).execute();

    }

    /**
     * Clears one page of both the Desktop and Widgets containers, for example page 2, while folder
     * contents on page 2 stay. If the first delete throws, the second is skipped and the error is
     * only printed.
     */
    public static void deleteDesktopPageItems(int pageNo) {
        try {
            new Delete().from(ViewItem.class).where("parentFolder = ? and pageNo =?", "Desktop", pageNo).execute();
            new Delete().from(ViewItem.class).where("parentFolder = ? and pageNo =?", "Widgets", pageNo).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves every row on page fromPage to page toPage, in all containers. If toPage already holds
     * rows, the two pages merge, so clear or shift the target page first.
     */
    public static void updatePageNo(int fromPage, int toPage) {

        new Update(ViewItem.class)
                .set("pageNo =?", toPage)
                .where("pageNo = ?", fromPage)
                .execute();
    }


    /**
     * Reads back the placeholders that the removal methods leave on the Desktop, so callers can
     * reuse a free cell.
     */
    public static List<ViewItem> getEmptySlots(String parentFolder, int pageNo) {
        return new Select().from(ViewItem.class)
                .where("type =? and parentFolder =? and pageNo =?", "AppEmpty", parentFolder, pageNo)
                .execute();
    }

    public static List<ViewItem> getItemByPkg(String name, String pkg, boolean currentUser) {

        return new Select().from(ViewItem.class)
                .where("label =? and pkg =? and isCurrentUser =?", name, pkg, currentUser)
                .execute();
    }

    /**
     * Matches the package in any container on the given page. Example: if the package sits on page
     * 1 both on the Desktop and inside folder "Games", the Desktop row turns into an unlabeled
     * "AppEmpty" row that keeps its coordinates and pkg, and the "Games" row is deleted.
     */
    public static void deleteItemByPkg(String pkg, int pageno) {
        List<ViewItem> appItems = new Select().from(ViewItem.class)
                .where("pkg=? and pageNo =?", pkg, pageno)
                .execute();

        if (appItems.size() > 0)
            for (int a = 0; a < appItems.size(); a++) {
                if (appItems.get(a).parentFolder.equals("Desktop")) {
                    appItems.get(a).label = "";
                    appItems.get(a).type = "AppEmpty";
                    try {
                        appItems.get(a).save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    appItems.get(a).delete();
                }
            }
    }

    /**
     * Same removal rule as the page variant, but it matches by package, activity name and user
     * profile across all pages.
     */
    public static void deleteItemByPkg(String pkg, String infoName, boolean currentUser) {

        List<ViewItem> appItems = new Select().from(ViewItem.class)
                .where("pkg=? and infoName =? and isCurrentUser=?", pkg, infoName, currentUser)
                .execute();
        if (appItems.size() > 0)
            for (int a = 0; a < appItems.size(); a++) {
                if (appItems.get(a).parentFolder.equals("Desktop")) {

                    appItems.get(a).label = "";
                    appItems.get(a).type = "AppEmpty";

                    try {
                        appItems.get(a).save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    appItems.get(a).delete();

                }
            }

    }

    /**
     * mode chooses which protected containers are left alone; a null mode throws
     * NullPointerException, since a switch on a String dereferences it.
     */
    public static void deleteItemByPkg(String pkg, String mode) {

        List<ViewItem> appItems;

        switch (mode) {
            // Unknown modes match the package in every folder
            case "include_both_folders":
            default:
                // Reached both by "include_both_folders" and by any unrecognized mode, because the
                // default label shares this branch.
                appItems = new Select().from(ViewItem.class)
                        .where("pkg=?", pkg)
                        .execute();

                break;
            case "exclude_both_folders":
                // Skips rows inside both the hidden and the locked containers, so apps the user
                // has hidden or locked keep their entries.
                appItems = new Select().from(ViewItem.class)
                        .where("pkg=? and parentFolder <> ? and parentFolder <> ?", pkg, "Hidden Apps", "Locked Apps")
                        .execute();

                break;
            case "exclude_locked_folder":

                appItems = new Select().from(ViewItem.class)
                        .where("pkg=? and parentFolder <> ?", pkg, "Locked Apps")
                        .execute();

                break;
            case "exclude_hidden_folder":
                appItems = new Select().from(ViewItem.class)
                        .where("pkg=? and parentFolder <> ?", pkg, "Hidden Apps")
                        .execute();

                break;
        }
        if (appItems.size() > 0)
            for (int a = 0; a < appItems.size(); a++) {
                if (appItems.get(a).parentFolder.equals("Desktop")) {

                    appItems.get(a).label = "";
                    appItems.get(a).type = "AppEmpty";

                    try {
                        appItems.get(a).save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    appItems.get(a).delete();

                }
            }
    }

    /**
     * Looks the row up by its database id; if no row has that id, nothing happens.
     */
    public static void deleteItem(LauncherItem mItem) {

        List<ViewItem> rows = new Select().from(ViewItem.class).where("id=?", mItem.mID).execute();

        if (rows.size() > 0)

            if (rows.get(0).parentFolder.equals("Desktop")) {

                // Besides the placeholder fields set by deleteItemByPkg, this also clears userId
                // and sets isCurrentUser back to true, so the empty slot carries no profile of the
                // removed app.
                rows.get(0).userId = "";
                rows.get(0).label = "";
                rows.get(0).type = "AppEmpty";
                rows.get(0).isCurrentUser = true;
                try {
                    rows.get(0).save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                rows.get(0).delete();
            }

    }

    /**
     * Removes a folder from one page in two steps: first the folder's own icon rows, matched by
     * type "AppFolderIcon" and label, then every row whose parentFolder is that name on the same
     * page. Rows of a same-named folder on other pages stay.
     */
    public static void deleteAppFolder(String folderName, int pageno) {

        List<ViewItem> rows = new Select().from(ViewItem.class)
                .where("type =? and label =? and pageNo =?", "AppFolderIcon", folderName, pageno)
                .execute();
        if (rows.size() > 0) {
            for (int a = 0; a < rows.size(); a++) {
                rows.get(a).delete();
            }

        }

        List<ViewItem> items = new Select().from(ViewItem.class).where("parentFolder =? and pageNo =?", folderName, pageno).execute();

        if (items.size() > 0) {

            for (int a = 0; a < items.size(); a++) {
                items.get(a).delete();
            }
        }
    }

    public static List<ViewItem> getAdsItem(String parentFolder) {
        return new Select().from(ViewItem.class).where("type =? and parentFolder =?", "AppAdIcon", parentFolder).execute();
    }

    public static List<ViewItem> getItemsByType(String type) {
        return new Select().from(ViewItem.class).where("type =?", type).execute();
    }

    /**
     * Updates only the portrait cell of an existing row, leaving its landscape cell as it was. If
     * the id has no row, the item is handed to AppDataStore.addItems as a one-item list for the
     * Desktop on pageNo.
     */
    public static void updateItemPortrait(LauncherItem mItem, int pageNo) {

        List<ViewItem> rows = new Select().from(ViewItem.class).where("id=?", mItem.mID).execute();
        if (rows.size() > 0) {
            rows.get(0).xP = mItem.xP;
            rows.get(0).yP = mItem.yP;
            try {
                rows.get(0).save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ArrayList<LauncherItem> items = new ArrayList<>();
            items.add(mItem);
            AppDataStore.addItems(items, "Desktop", pageNo);
        }

    }

    /**
     * In landscape the xP and yP arguments are compared against xL and yL. Neither branch filters
     * by page or container, so rows from different pages with the same cell can all be returned.
     */
    public static List<ViewItem> getItemByXpYp(int xP, int yP, boolean portraitMode) {

        if (portraitMode) {
            return new Select().from(ViewItem.class).where("xP =? and yP =?", xP, yP).execute();
        } else {
            return new Select().from(ViewItem.class).where("xL =? and yL =?", xP, yP).execute();
        }
    }

    /**
     * Landscape counterpart of updateItemPortrait: changes only xL and yL, or hands the item to
     * the Desktop on pageno if its id has no row.
     */
    public static void updateItemLandscape(LauncherItem mItem, int pageno) {

        List<ViewItem> rows = new Select().from(ViewItem.class).where("id=?", mItem.mID).execute();
        if (rows.size() > 0) {
            rows.get(0).xL = mItem.xL;
            rows.get(0).yL = mItem.yL;
            try {
                rows.get(0).save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ArrayList<LauncherItem> items = new ArrayList<>();
            items.add(mItem);
            AppDataStore.addItems(items, "Desktop", pageno);
        }

    }

    public static List<ViewItem> getItemByLabel(String name, String parentFolder, String type, int pageNo) {
        return new Select().from(ViewItem.class).where("label =? and parentFolder =? and type =? and pageNo =?", name, parentFolder, type, pageNo).execute();
    }

    public static List<ViewItem> getItemByLabel(String name, String type, int pageNo) {
        return new Select().from(ViewItem.class).where("label =? and type =? and pageNo =?", name, type, pageNo).execute();
    }

    public static List<ViewItem> getItemByPkg(String name, String pkg, String parentFolder) {
        return new Select().from(ViewItem.class).where("label =? and pkg =? and parentFolder =?", name, pkg, parentFolder).execute();
    }

    public static List<ViewItem> getItemByPkg(String name, String pkg, String parentFolder, int pageno) {
        return new Select().from(ViewItem.class).where("label =? and pkg =? and parentFolder =? and pageNo =?", name, pkg, parentFolder, pageno).execute();
    }

    public static List<ViewItem> getItemByPkg(String pkg, String parentFolder) {
        return new Select().from(ViewItem.class).where("pkg =? and parentFolder =?", pkg, parentFolder).execute();
    }

    /**
     * column is joined into the SQL text as a name, so it must be a real column of this table;
     * value is bound as a parameter.
     */
    public static List<ViewItem> getItemByLabel(String column, String value, String parentFolder, String type, int pageNo) {
        return new Select().from(ViewItem.class).where(column + " =? and parentFolder =? and type =? and pageNo =?", value, parentFolder, type, pageNo).execute();
    }

    /**
     * Resets theming on every row in the table. Run before setMaskForIcons, it leaves every
     * themeResIdName null, so the mask is then applied to every row except the three excluded icon
     * types.
     */
    public static void setDefaultIcons() {

        List<ViewItem> items = new Select().from(ViewItem.class).execute();
        for (int r = 0; r < items.size(); r++) {

            items.get(r).useTheme = false;
            items.get(r).useMask = false;
            items.get(r).themeResIdName = null;
            items.get(r).themePackage = null;
            try {
                items.get(r).save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setMaskForIcons() {

        List<ViewItem> items = new Select().from(ViewItem.class).execute();
        for (int r = 0; r < items.size(); r++) {
            // Only rows without a themed icon get the mask; system icons and the locked and hidden
            // folder icons are excluded. Rows that fail the test keep their current useMask, since
            // nothing sets it to false here.
            if (items.get(r).themeResIdName == null && !items.get(r).type.equals("SystemIcon") && !items.get(r).type.equals("LockedAppFolderIcon") &&
                    !items.get(r).type.equals("HiddenAppFolderIcon")) {
                items.get(r).useMask = true;
                try {
                    items.get(r).save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike updatePageNo, the move is limited to one container, so other containers with rows on
     * fromPage stay where they are.
     */
    public static void updateAllFolderItemsPage(String name, int fromPage, int toPage) {

        new Update(ViewItem.class)
                .set("pageNo =?", toPage)
                .where("parentFolder =? and pageNo =?", name, fromPage)
                .execute();

    }

    public static void updateRecycleBinIcon(String labelName, String type, String resIdName, String themedResIdName) {


        // Both columns change in one statement, for every row with this label and type on any page
        // or container.
        new Update(ViewItem.class)
                .set("resIdName =? , themeResIdName =?", resIdName, themedResIdName)
                .where("label =? and type =?", labelName, type)
                .execute();
    }

    public static List<ViewItem> folderHasFolders(String folderName, int pageNo, String type) {
        return new Select().from(ViewItem.class).where("parentFolder =? and pageNo =? and type =?", folderName, pageNo, type).execute();
    }

    public static List<ViewItem> getAdItemByPkg(String pkg) {
        return new Select().from(ViewItem.class).where("pkg =? and type =?", pkg, "AppAdIcon").execute();
    }

    public static List<ViewItem> getFolderByLabel(String name, String type) {
        return new Select().from(ViewItem.class).where("label =? and type =?", name, type).execute();

    }

    /**
     * Affects only system widgets stored in the Widgets container, saving each row; a failed save
     * is printed and the loop goes on with the next row.
     */
    public static void disableWidgetResize() {
        List<ViewItem> items = new Select().from(ViewItem.class).where("parentFolder =? and isSystemWidget =?", "Widgets", true).execute();
        for (int r = 0; r < items.size(); r++) {
            items.get(r).isResizeEnabled = false;
            try {
                items.get(r).save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
