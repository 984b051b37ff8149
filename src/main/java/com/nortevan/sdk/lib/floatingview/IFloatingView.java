/*
 * Contract for the floating-button controller: fluent calls that return FloatingView to build,
 * place, detach and configure the button and its click listener.
 */
package com.nortevan.sdk.lib.floatingview;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView add();

    FloatingView remove();

    FloatingView customView(FloatingMagnetView view);

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingMagnetView getView();

    FloatingView attach();

    FloatingView detach();

    FloatingView attach(FrameLayout container);

    void setIconImage();
}
