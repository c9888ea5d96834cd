package com.iflytek.sdk.dbcache.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's cache settings: the database's name and version and the cache classes
 * it serves.
 */
public class CacheConfiguration {
    public final String dbName;
    public final int dbVersion;
    public final List<Class<?>> caches;

    CacheConfiguration(Builder builder) {
        dbName = builder.dbName;
        dbVersion = builder.dbVersion;
        caches = builder.caches;
    }

    public static class Builder {
        String dbName;
        int dbVersion = 1;
        final List<Class<?>> caches = new ArrayList<>();

        public Builder setCacheDbName(String name) {
            dbName = name;
            return this;
        }

        public Builder setDbCacheVersion(int version) {
            dbVersion = version;
            return this;
        }

        public Builder registerCache(Class<?> cacheClass, int id) {
            caches.add(cacheClass);
            return this;
        }

        public Builder setSaveDbCacheCount(int count) {
            return this;
        }

        public CacheConfiguration build() {
            return new CacheConfiguration(this);
        }
    }
}
