/*
 * Writes and reads ThemeAppIcons rows through ActiveAndroid, with single inserts, transactional
 * batch inserts, and listing, lookup and deletion by label.
 */
package app.launcher.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeAppIconsDao {
    public void save(String _themePkg,String _themResIdName, String _label, String _type) {
        ThemeAppIcons themeAppIconsTable = new ThemeAppIcons();
        themeAppIconsTable.setThemeAppIconsInfo(_themePkg,_themResIdName,_label,_type);
        themeAppIconsTable.save();
    }

    /**
     * Copies each element into a new model so every save inserts a new row even if the passed
     * objects were saved before; all inserts share one transaction, so an exception during any
     * save rolls back the whole batch.
     */
    public void bulkInsert(List<ThemeAppIcons> data) {
        ActiveAndroid.beginTransaction();
        try {
            //loop through the list and insert each row
            for (int i = 0; i < data.size(); i++) {
                // insert row
                ThemeAppIcons themeAppIconsTable = new ThemeAppIcons();
                themeAppIconsTable.themePkg = (data.get(i).themePkg);
                themeAppIconsTable.themResIdName = (data.get(i).themResIdName);
                themeAppIconsTable.label = (data.get(i).label);
                themeAppIconsTable.type = (data.get(i).type);
                themeAppIconsTable.save();

            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<ThemeAppIcons> getAll() {
        return new Select().from(ThemeAppIcons.class).execute();
    }

    public void deleteAll() {
        new Delete().from(ThemeAppIcons.class).execute();
    }

    /**
     * Deletes every row with this label, matching the lower-case label column name.
     */
    public void deleteItem(String label) {
        new Delete().from(ThemeAppIcons.class).where("label = ?", label).execute();
    }

    /**
     * Returns all rows with this label as a list, empty when none match.
     */
    public List<ThemeAppIcons> getItem(String label) {
        return new Select().from(ThemeAppIcons.class).where("label = ?", label).execute();
    }
}
