// Stand-in for the ActiveAndroid library's table mapping (the library is not available here): reads
// annotation.Table / annotation.Column of a model class, creates its table on first use, writes
// models as rows and reads rows back into new model instances.
package com.activeandroid;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import annotation.Column;
import annotation.Table;

/**
 * Maps a model class to SQL by reflection on its Column fields and builds and runs its own INSERT,
 * UPDATE, DELETE and SELECT statements; ActiveAndroid's TableInfo only describes a table, and
 * Model and the query classes run the SQL there.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    /** The mapping of a model class; its table is created in the open database if it is not there yet. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info;
        synchronized (INFOS) {
            info = INFOS.get(type);
            if (info == null) {
                info = new TableInfo(type);
                INFOS.put(type, info);
            }
        }
        // ActiveAndroid creates every model's table when the database is opened, but here a table
        // is created only the first time its class is used after initialize.
        ActiveAndroid.createTable(info.name, info.createSql());
        return info;
    }

    public String quotedName() {
        return quote(name);
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName())
                .append(" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    long insert(Model model) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            columns.append(columns.length() == 0 ? "" : ", ").append(quote(columnName(field)));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        String sql = "INSERT INTO " + quotedName() + " (" + columns + ") VALUES (" + marks + ")";
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(sql);
        try {
            bind(statement, values(model));
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    void update(Model model) {
        StringBuilder sets = new StringBuilder();
        for (Field field : fields) {
            sets.append(sets.length() == 0 ? "" : ", ").append(quote(columnName(field))).append(" = ?");
        }
        List<Object> args = values(model);
        args.add(model.mId);
        execute("UPDATE " + quotedName() + " SET " + sets + " WHERE \"Id\" = ?", args);
    }

    void delete(Long id) {
        List<Object> args = new ArrayList<>();
        args.add(id);
        execute("DELETE FROM " + quotedName() + " WHERE \"Id\" = ?", args);
    }

    /** Runs a SELECT with typed arguments (booleans as 1/0) and loads every row into a new model. */
    public <T extends Model> List<T> query(String sql, final List<Object> args) {
        Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        try {
            List<T> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                rows.add(this.<T>load(cursor));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    /** Runs a statement that returns no rows, with typed arguments (booleans as 1/0). */
    public static void execute(String sql, List<Object> args) {
        ActiveAndroid.getDatabase().execSQL(sql, args.toArray());
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : fields) {
                field.set(model, read(cursor, cursor.getColumnIndexOrThrow(columnName(field)), field.getType()));
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load a row of " + name, e);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (cursor.isNull(index) && !t.isPrimitive()) {
            return null;
        } else if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else {
            // Only String, int, long, boolean, float and double fields map by their type here. Any
            // other field type is read as a double and declared INTEGER. ActiveAndroid instead
            // converts types such as Date and enums, and stores a Model field as the referenced
            // row's id.
            return cursor.getDouble(index);
        }
    }

    private List<Object> values(Model model) {
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : fields) {
                values.add(field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(program, i + 1, args.get(i));
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }
}
