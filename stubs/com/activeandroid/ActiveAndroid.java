// Stand-in for the ActiveAndroid library's com.activeandroid.ActiveAndroid (not available here):
// opens the app's SQLite database and wraps its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "activeandroid.db";

    private static Context appContext;
    private static SQLiteDatabase database;
    /** Tables already created in the open database. */
    private static final Set<String> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database of the given application; called again with another application (each
     * Robolectric test has its own) it closes the old one and opens the new one.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext && database != null && database.isOpen()) {
            return;
        }
        if (database != null) {
            database.close();
        }
        appContext = app;
        database = app.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return database;
    }

    /** Runs the CREATE statement of a table once per opened database. */
    static synchronized void createTable(String name, String createSql) {
        if (!createdTables.contains(name)) {
            getDatabase().execSQL(createSql);
            createdTables.add(name);
        }
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    /** Commits when setTransactionSuccessful was called, else rolls back. */
    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
