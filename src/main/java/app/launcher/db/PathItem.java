/*
 * Represents a row of the "Items" table pairing a display name with a path; NamedPathDao fills it
 * either field by field or through setFilePath.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;

import com.activeandroid.Model;

@Table(name = "Items")
public class PathItem extends Model {

    @Column(name = "Name")
    public String name;

    @Column(name = "Path")
    public String path;

    public void setFilePath(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
