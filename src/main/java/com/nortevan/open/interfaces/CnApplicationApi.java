/*
 * Package-private hooks that a channel implements to follow Application creation, configuration
 * changes and termination; code outside this package cannot reference the interface.
 */
package com.nortevan.open.interfaces;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Application-level hooks for a channel.
 */
interface CnApplicationApi {
    void channelAttachBaseContext(Application base);

    void channelOnCreate();

    void channelOnConfigurationChanged(Configuration newConfig);

    void channelOnTerminate();
}
