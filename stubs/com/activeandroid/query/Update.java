// Stand-in for the ActiveAndroid library's com.activeandroid.query.Update (not available here).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> table;

    public Update(Class<? extends Model> table) {
        this.table = table;
    }

    /** The SET part, e.g. ("pageNo =?", 2). */
    public Set set(String clause, Object... args) {
        return new Set(table, clause, args);
    }
}
