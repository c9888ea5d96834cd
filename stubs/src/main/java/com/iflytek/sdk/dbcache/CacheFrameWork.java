package com.iflytek.sdk.dbcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.sdk.dbcache.core.CacheConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's database cache framework: opens the configured SQLite database and
 * hands out one instance of each registered cache class working on it.
 */
public class CacheFrameWork {
    private final Map<Class<?>, DataCache<?>> caches = new HashMap<>();

    public CacheFrameWork() {
    }

    public void init(CacheConfiguration config, Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (Class<?> cacheClass : config.caches) {
            try {
                DataCache<?> cache = (DataCache<?>) cacheClass.getDeclaredConstructor().newInstance();
                cache.helper = helper;
                caches.put(cacheClass, cache);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cacheClass, e);
            }
        }
    }

    public DataCache<?> getDataCache(Class<?> cacheClass) {
        return caches.get(cacheClass);
    }
}
