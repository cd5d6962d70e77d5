/*
 * Inserts, lists and deletes ThemeInfo rows through ActiveAndroid, each method running its own
 * query.
 */
package app.launcher.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeInfoDao {
    /**
     * Each call adds a new row, and a repeated package is not replaced; deleteItem(pkgName)
     * removes all rows for that package at once.
     */
    public void save(int _drawableID, String _pkgName, String _info, int _bg_id, String _iconName) {
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.setThemeInfo(_drawableID,_pkgName,_info,_bg_id,_iconName);
        themeInfo.save();
    }

    public List<ThemeInfo> getAll() {
        return new Select().from(ThemeInfo.class).execute();
    }

    public void deleteAll() {
        new Delete().from(ThemeInfo.class).execute();
    }

    public void deleteItem(String pkgName) {
        new Delete().from(ThemeInfo.class).where("pkgName = ?", pkgName).execute();
    }
}
