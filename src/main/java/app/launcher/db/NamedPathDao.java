/*
 * Persists name/path pairs as PathItem rows and reads them back sorted by name. Pairs can be
 * written one at a time through save or as a batch inside a single ActiveAndroid transaction.
 */
package app.launcher.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class NamedPathDao {
    /**
     * Copies only name and path from each input into a new PathItem, so the input objects
     * themselves are not saved. An empty list just opens and commits an empty transaction.
     */
    public void bulkInsert(List<PathItem> files) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < files.size(); i++) {
                PathItem fileTable = new PathItem();
                fileTable.name = files.get(i).name;
                fileTable.path = files.get(i).path;
                fileTable.save();
            }
            // Reached only after every save succeeded; if one throws, the finally block ends the
            // transaction unmarked and none of the batch is kept.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<PathItem> getAll() {
        // Sorted ascending by name, so "Music" comes before "Photos".
        return new Select().from(PathItem.class).orderBy("name ASC").execute();
    }

    public void save(String name, String path) {
        PathItem fileTable = new PathItem();
        fileTable.setFilePath(name, path);
        fileTable.save();
    }

    public void deleteAll() {
        new Delete().from(PathItem.class).execute();
    }

    public void deleteItem(String path) {
        // Deletes every row with exactly that path, duplicates included.
        new Delete().from(PathItem.class).where("path = ?", path).execute();
    }
}
