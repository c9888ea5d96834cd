/*
 * Sets up the database cache in "ime_game.db" at schema version 2 with PhraseDataCache registered,
 * and initializes it in the constructor so getDataCache works right after construction.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;

import com.iflytek.sdk.dbcache.CacheFrameWork;
import com.iflytek.sdk.dbcache.core.CacheConfiguration;

public class PhraseCacheFramework extends CacheFrameWork{
    public PhraseCacheFramework(Context context) {
        super();
        CacheConfiguration.Builder builder = new CacheConfiguration.Builder();
        CacheConfiguration config = builder.setCacheDbName("ime_game.db")
                .setDbCacheVersion(2)
                .registerCache(PhraseDataCache.class, -2)
                .setSaveDbCacheCount(1).build();
        init(config, context);
    }
}
