// Stand-in for the ActiveAndroid library's com.activeandroid.query.Delete (not available here).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
