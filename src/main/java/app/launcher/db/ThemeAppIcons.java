/*
 * Maps one themed icon record to ThemeAppIconsTable: a theme package, a resource id name, a label
 * and a type, all stored as strings and set together by setThemeAppIconsInfo.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;
import com.activeandroid.Model;

@Table(name = "ThemeAppIconsTable")
public class ThemeAppIcons extends Model {

    @Column(name = "themePkg")
    public String themePkg;

    @Column(name = "themResIdName")
    public String themResIdName;

    @Column(name = "label")
    public String label;

    @Column(name = "type")
    public String type;

    public void setThemeAppIconsInfo(String _themePkg,String _themResIdName, String _label, String _type) {
        this.themePkg = _themePkg;
        this.themResIdName = _themResIdName;
        this.label = _label;
        this.type = _type;
    }
}
