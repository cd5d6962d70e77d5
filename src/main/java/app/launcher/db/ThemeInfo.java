/*
 * Maps one theme entry to ThemeInfoTable: two integer columns, drawableID and bg_id, alongside
 * package, info and icon name strings, all filled at once by setThemeInfo.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;
import com.activeandroid.Model;

@Table(name="ThemeInfoTable")
public class ThemeInfo extends Model {

    @Column(name = "drawableID")
    public int drawableID;

    @Column(name = "pkgName")
    public String pkgName;

    @Column(name = "info")
    public String info;

    @Column(name = "bg_id")
    public int bg_id;

    @Column(name = "iconName")
    public String iconName;

    public void setThemeInfo(int _drawableID, String _pkgName,String _info, int _bg_id, String _iconName)
    {
        this.drawableID = _drawableID;
        this.pkgName = _pkgName;
        this.info = _info;
        this.bg_id = _bg_id;
        this.iconName = _iconName;
    }
}
