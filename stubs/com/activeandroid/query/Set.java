// Stand-in for the ActiveAndroid library's com.activeandroid.query.Set (not available here): the SET
// and WHERE parts of an Update.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> table;
    private final String set;
    private final List<Object> setArgs;
    private final List<String> clauses = new ArrayList<>();
    private final List<Object> whereArgs = new ArrayList<>();

    Set(Class<? extends Model> table, String set, Object[] args) {
        this.table = table;
        this.set = set;
        this.setArgs = Arrays.asList(args);
    }

    /** Adds a condition with "?" placeholders; several conditions are AND-ed. */
    public Set where(String clause, Object... args) {
        clauses.add("(" + clause + ")");
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        List<Object> args = new ArrayList<>(setArgs);
        args.addAll(whereArgs);
        String where = clauses.isEmpty() ? "" : " WHERE " + String.join(" AND ", clauses);
        TableInfo.execute("UPDATE " + TableInfo.of(table).quotedName() + " SET " + set + where, args);
    }
}
