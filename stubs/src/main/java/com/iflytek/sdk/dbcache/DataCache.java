package com.iflytek.sdk.dbcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's table of stored objects: one SQLite table per class, each row the object
 * as JSON (column data) with its type in column t (from getType(), 0 for a class without one).
 * A condition is a where-clause followed by its bound arguments; several are joined with AND.
 */
public class DataCache<T> {
    private static final Gson GSON = new Gson();
    SQLiteOpenHelper helper;
    private final Set<Class<?>> created = new HashSet<>();

    private SQLiteDatabase table(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(cls)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName()
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, t INTEGER, data TEXT)");
        }
        return db;
    }

    private static String where(List<String[]> conditions, List<String> args) {
        if (conditions == null || conditions.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String[] condition : conditions) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append('(').append(condition[0]).append(')');
            for (int i = 1; i < condition.length; i++) {
                args.add(condition[i]);
            }
        }
        return sb.toString();
    }

    /**
     * The stored objects that meet the conditions, in insertion order, or null when there are none.
     */
    public synchronized List<T> syncFind(Class<T> cls, List<String[]> conditions) {
        List<String> args = new ArrayList<>();
        String where = where(conditions, args);
        List<T> found = new ArrayList<>();
        try (Cursor cursor = table(cls).query(cls.getSimpleName(), new String[]{"data"}, where,
                args.toArray(new String[0]), null, null, "id")) {
            while (cursor.moveToNext()) {
                found.add(GSON.fromJson(cursor.getString(0), cls));
            }
        }
        return found.isEmpty() ? null : found;
    }

    public synchronized void insertAll(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        SQLiteDatabase db = table(datas.get(0).getClass());
        db.beginTransaction();
        try {
            for (T data : datas) {
                ContentValues values = new ContentValues();
                values.put("t", typeOf(data));
                values.put("data", GSON.toJson(data));
                db.insert(data.getClass().getSimpleName(), null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteDatas(Class<T> cls, List<String[]> conditions) {
        List<String> args = new ArrayList<>();
        String where = where(conditions, args);
        table(cls).delete(cls.getSimpleName(), where, args.toArray(new String[0]));
    }

    public synchronized void deleteAll(Class<T> cls) {
        table(cls).delete(cls.getSimpleName(), null, null);
    }

    private static int typeOf(Object data) {
        try {
            return ((Number) data.getClass().getMethod("getType").invoke(data)).intValue();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return 0;
        }
    }
}
