package com.nortevan.sdk.callback;

/**
 * The UI step that runs after a result has been delivered, usually closing the screen.
 */
public interface UiActionCallback {
    void action();
}
