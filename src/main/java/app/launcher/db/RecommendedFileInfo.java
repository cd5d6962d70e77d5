/*
 * Represents a row of RecommendedFilesTable holding a file's name, path and a long time value that
 * RecommendedFileDao sorts on, newest first.
 */
package app.launcher.db;

import annotation.Column;
import annotation.Table;

import com.activeandroid.Model;

@Table(name = "RecommendedFilesTable")
public class RecommendedFileInfo extends Model {

    @Column(name = "name")
    public String name;

    @Column(name = "path")
    public String path;

    /**
     * As a primitive long it is 0 when unset, so such a row sorts after any positive time.
     */
    @Column(name = "time")
    public long time;

    public void setRecommendedFile(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }
}
