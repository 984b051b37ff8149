/*
 * Gives out SharePreferenceOperator wrappers over one preferences file through a lazily created
 * singleton.
 */
package com.nortevan.base.cache;

import android.content.Context;

/**
 * 本地缓存入口，所有数据存放在同一个 SharedPreferences 文件中
 */
public class Cache {
    private static final String FILE_NAME = "goat_cache";

    private static volatile Cache INSTANCE;

    private Cache() {
    }

    public static Cache getInstance() {
        // In this double-checked locking, volatile makes the unlocked read see a fully built
        // instance, and the lock lets only one be created.
        if (INSTANCE == null) {
            synchronized (Cache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Cache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call returns a new wrapper, but all of them share the same file.
     */
    public SharePreferenceOperator getFileCache(Context context) {
        return new SharePreferenceOperator(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }
}
