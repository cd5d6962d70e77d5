// Stand-in for the ActiveAndroid library's com.activeandroid.query.From (not available here): the
// FROM part of a Select or Delete, with WHERE / ORDER BY / LIMIT put in that order whatever order
// they were given in.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private final List<String> clauses = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    /** Adds a condition with "?" placeholders; several conditions are AND-ed. */
    public From where(String clause, Object... args) {
        clauses.add("(" + clause + ")");
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** For a Select the matching rows; for a Delete it deletes them and gives an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(table);
        String where = clauses.isEmpty() ? "" : " WHERE " + String.join(" AND ", clauses);
        if (delete) {
            TableInfo.execute("DELETE FROM " + info.quotedName() + where, args);
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM " + info.quotedName() + where
                + (orderBy == null ? "" : " ORDER BY " + orderBy)
                + (limit == null ? "" : " LIMIT " + limit);
        return info.query(sql, args);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
