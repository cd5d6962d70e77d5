/*
 * Holds recommended files as RecommendedFileInfo rows of name, path and a long time value,
 * returned newest first. bulkInsert wraps its saves in one ActiveAndroid transaction, so a failure
 * part-way keeps none of them. getAll prints any query error and returns an empty list instead of
 * throwing.
 */
package app.launcher.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class RecommendedFileDao {
    /**
     * Builds a new row from each input's name, path and time. setTransactionSuccessful is reached
     * only if no save throws, and endTransaction in finally closes the transaction either way.
     */
    public void bulkInsert(List<RecommendedFileInfo> files) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < files.size(); i++) {
                RecommendedFileInfo fileTable = new RecommendedFileInfo();
                fileTable.name = files.get(i).name;
                fileTable.path = files.get(i).path;
                fileTable.time = files.get(i).time;
                fileTable.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<RecommendedFileInfo> getAll() {
        try {
            // Sorted by time descending, so a row with time 2000 comes before one with time 1000.
            return new Select().from(RecommendedFileInfo.class).orderBy("time DESC").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, because the normal path returns from inside the try.
        return new ArrayList<>();
    }

    public void save(String name, String path, long time) {
        RecommendedFileInfo fileTable = new RecommendedFileInfo();
        fileTable.setRecommendedFile(name, path, time);
        fileTable.save();
    }

    public void deleteAll() {
        new Delete().from(RecommendedFileInfo.class).execute();
    }

    public void deleteItem(String path) {
        // Drops every row whose path matches exactly, however many there are.
        new Delete().from(RecommendedFileInfo.class).where("path = ?", path).execute();
    }
}
