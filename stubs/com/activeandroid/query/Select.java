// Stand-in for the ActiveAndroid library's com.activeandroid.query.Select (not available here).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
