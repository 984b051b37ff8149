/*
 * Lazily creates one shared PluginManager that holds a single CPluginIDispatcher;
 * getCnPluginIDispatcher returns null until setCnPluginIDispatcher has run.
 */
package com.nortevan.plugin;

/**
 * Holds the one plugin dispatcher that GoatSDK.initApplication sets.
 */
public class PluginManager {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PluginManager INSTANCE;
    private CPluginIDispatcher cnPluginIDispatcher;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginManager();
                }
            }
        }
        return INSTANCE;
    }

    public CPluginIDispatcher getCnPluginIDispatcher() {
        return cnPluginIDispatcher;
    }

    public void setCnPluginIDispatcher(CPluginIDispatcher cnPluginIDispatcher) {
        this.cnPluginIDispatcher = cnPluginIDispatcher;
    }
}
