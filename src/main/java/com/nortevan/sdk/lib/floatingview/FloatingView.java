/*
 * Shows one floating button over the current activity's content frame, plus two helper windows
 * added through the WindowManager: a bottom strip that starts hidden and a full-screen remind
 * view. add() is the entry point: it needs the login flag, builds the button once, wraps it in a
 * transparent FrameLayout inside android.R.id.content, and sets a click listener that opens the
 * user center. The singleton holds the button, a weak reference to its container and both window
 * views. removeMainView() clears all of these, and remove() does the same on the main thread after
 * stopping the sensor listener. Every view and window is built for whatever GoatApi.mActivity is
 * at call time.
 */
package com.nortevan.sdk.lib.floatingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.nortevan.base.cache.ConstData;
import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.lib.floatingview.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class FloatingView implements IFloatingView {

    private static final String TAG = "FloatingView";

    /**
     * Volatile so that the double-checked locking in get() sees a fully built instance.
     */
    private static volatile FloatingView mInstance = null;
    private FloatingMagnetView mEnFloatingView;

    /**
     * Mode values passed to getLayoutParams to pick the bottom-strip or full-screen window shape.
     */
    public final int VIEW_HIDE = 0;
    public final int VIEW_REMIND = 1;

    private ViewGroup.LayoutParams mLayoutParams;

    public volatile boolean stopTurnOver;

    private FloatingView() {
        // Default params are wrap-content anchored top-start; layoutParams() can replace them
        // before the button is built.
        mLayoutParams = getParams();
        stopTurnOver = true;
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView remove() {
        // Posted to the main looper because view and window changes must run on the UI thread;
        // this method returns before the removal happens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                unregisterSensorEventListener();
                removeMainView();
            }
        });

        return this;
    }

    private void ensureFloatingView() {
        // Locked on the singleton so concurrent calls build the button at most once; later calls
        // return at once until removeMainView clears it.
        synchronized (this) {
            if (mEnFloatingView != null)
                return;

            mEnFloatingView = new EnFloatingView(GoatApi.mActivity, Resource.getLayout(GoatApi.mActivity, "goat_en_floating_view"));

            FloatingMagnetView v = mEnFloatingView;
            v.setLayoutParams(mLayoutParams);
            // Adds the view straight to a remembered container; on a first run no container is
            // known yet, so this does nothing and attach() places it instead.
            addViewToWindow(v);

            // Hide window, sensor listener, position and icon follow creation in this order;
            // setPosition dereferences the button, so it cannot run earlier.
            createHideWindow();
            registerSensorEventListener();
            setPosition();
            v.setIconImage();
        }
    }

    /**
     * 在特定的activity页面插入悬浮窗口
     */
    @Override
    public FloatingView add() {
        if (!GoatApi.IS_LOGIN_STATE) {
            // Returns null rather than this when logged out, so chained calls on the result must
            // check for it.
            return null;
        }

        ensureFloatingView();
        this.attach();
        // The listener goes through the singleton, which is this same instance; clicks open the
        // user center with ConstData.goatRole, and removal does nothing.
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                GoatApi.getInstance().showUserCenter(GoatApi.mActivity, ConstData.goatRole);
            }
        });

        return this;
    }

    @Override
    public FloatingView attach() {
        this.attach(getActivityRoot());
        return this;
    }

    private WeakReference<FrameLayout> mContainer;

    @Override
    public FloatingView attach(FrameLayout container) {
        // With no container or no button yet, only the container is remembered, even if it is
        // null, so a later ensureFloatingView can add to it directly.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<FrameLayout>(container);
            return this;
        }

        // Already a direct child, as after addViewToWindow, so nothing needs to change.
        if (mEnFloatingView.getParent() == container) {
            return this;
        }

        // Treated as already shown when attached and a container is known, even if the button sits
        // inside a wrapper.
        if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
            Log.d(TAG, "attach - isAttachedToWindow");
            return this;
        }

        // A view can have only one parent; without this removal, addView below would throw
        // IllegalStateException.
        if (mEnFloatingView.getParent() != null) {
            Log.d(TAG, "attach - removeView");
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }

        mContainer = new WeakReference<FrameLayout>(container);
        // Full-size transparent wrapper; the button is placed inside it by its own layout params,
        // top-start by default.
        FrameLayout frameLayout = new FrameLayout(GoatApi.mActivity);
        frameLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(GoatApi.mActivity.getResources().getColor(android.R.color.transparent));
        frameLayout.addView(mEnFloatingView);
        container.addView(frameLayout);

        Log.d(TAG, "attach - containerAddView");

        return this;
    }

    /**
     * 主动隐藏悬浮按钮
     */

    @Override
    public FloatingView detach() {
        // Unlike remove(), this runs on the calling thread and leaves the sensor listener
        // registered.
        removeMainView();
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        // Only swaps the reference; the view is not added to any container and the stored layout
        // params are not applied.
        mEnFloatingView = view;
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        // Also kept for the next button that ensureFloatingView builds.
        mLayoutParams = params;

        if (mEnFloatingView != null)
            mEnFloatingView.setLayoutParams(mLayoutParams);

        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }

        return this;
    }

    @Override
    public void setIconImage() {
        if (mEnFloatingView != null) {
            mEnFloatingView.setIconImage();
        }
    }

    public void removeMainView() {
        if (mEnFloatingView == null)
            return;

        if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
            Log.d(TAG, "removeMainView - isAttachedToWindow");
            // Empties the button's own children before taking it out of the container.
            mEnFloatingView.removeAllViews();
            // attach() may have put the button in a wrapper; the container holds that one.
            getContainer().removeView(mEnFloatingView.getParent() == getContainer() ? mEnFloatingView : (View) mEnFloatingView.getParent());
        }

        // Cleared even when it was never attached, so the next add() builds a fresh button.
        mEnFloatingView = null;

        // Both calls return early when their window was never created.
        removeHideWindow();
        removeRemindWindow();
    }

    private void addViewToWindow(View view) {
        if (getContainer() == null) {
            return;
        }

        getContainer().addView(view);
    }

    private FrameLayout getContainer() {
        // Null when no attach has happened yet or the weakly held container has been garbage
        // collected.
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;

        return params;
    }

    private FrameLayout getActivityRoot() {
        if (GoatApi.mActivity == null) {
            return null;
        }

        FrameLayout container = null;
        try {
            // The cast fails if the content view is not a FrameLayout; the error is logged and
            // null is returned, and attach() then only stores the null.
            container = (FrameLayout) GoatApi.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return container;
    }

    // mode 0 表示底部隐藏提示Window的mode，mode 1 表示全屏提醒Window的mode
    private WindowManager windowManager;
    private Context windowManagerOwner;

    public WindowManager getWindowManager() {
        // Cached per activity: a new GoatApi.mActivity gets its own window manager.
        if (windowManager == null || windowManagerOwner != GoatApi.mActivity) {
            windowManagerOwner = GoatApi.mActivity;
            // An Activity supplies its own window manager; other contexts fall back to the system
            // WINDOW_SERVICE.
            if (GoatApi.mActivity instanceof Activity) {
                windowManager = GoatApi.mActivity.getWindowManager();
            } else {
                windowManager = (WindowManager) GoatApi.mActivity
                        .getSystemService(Context.WINDOW_SERVICE);
            }

        }
        return windowManager;
    }

    public WindowManager.LayoutParams getLayoutParams(int mode) {
        // Example: VIEW_HIDE gives a full-width strip 80dp tall at bottom centre; VIEW_REMIND
        // gives a centred full-screen window; any other mode keeps the full-screen defaults with
        // no gravity set.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (GoatApi.mActivity instanceof Activity) {
            // An Activity context gets an application window tied to that activity; other contexts
            // get an overlay type picked by API level.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= 24) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 19) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        params.format = PixelFormat.RGBA_8888;

        // Not focusable and not touch-modal, so the window neither takes key focus nor blocks
        // touches outside its bounds.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 1.0f;

        if (mode == VIEW_HIDE) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // dip2px turns 80dp into pixels using the activity's screen density.
            params.height = ScreenUtils.dip2px(GoatApi.mActivity, 80);
        } else if (mode == VIEW_REMIND) {
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        params.x = 0;
        params.y = 0;
        return params;
    }

    private FloatingHideView mFloatingHideView;

    // 主View底部出现提示-退出
    public void createHideWindow() {
        WindowManager windowManager = getWindowManager();

        if (mFloatingHideView == null) {
            mFloatingHideView = new FloatingHideView(GoatApi.mActivity);
        }

        // Starts GONE but is added to the window now, so later code only needs to change its
        // visibility.
        mFloatingHideView.setVisibility(View.GONE);

        try {
            // Exceptions from addView, such as when the view is already in a window, are ignored,
            // and the view stays as it was.
            windowManager.addView(mFloatingHideView, getLayoutParams(VIEW_HIDE));
        } catch (Exception e) {
        }
    }

    // 主View底部出现提示-退出
    public void removeHideWindow() {
        if (mFloatingHideView == null) {
            return;
        }

        WindowManager windowManager = getWindowManager();
        try {
            windowManager.removeView(mFloatingHideView);
            // Cleared only when removeView succeeds; if it throws, the reference is kept.
            mFloatingHideView = null;
        } catch (Exception e) {
        }
    }

    public FloatingHideView getFloatWindowHideView() {
        // Lazily creates the hide window and adds it to the window manager.
        if (mFloatingHideView == null) {
            createHideWindow();
        }
        return mFloatingHideView;
    }

    private FloatingRemindView mFloatingRemindView;

    public void createRemindWindow() {
        WindowManager windowManager = getWindowManager();

        if (mFloatingRemindView == null) {
            mFloatingRemindView = new FloatingRemindView(GoatApi.mActivity);
        }

        try {
            // Unlike the hide view, the remind view is visible as soon as it is added, covering
            // the full screen.
            windowManager.addView(mFloatingRemindView, getLayoutParams(VIEW_REMIND));
        } catch (Exception e) {
        }
    }

    public void removeRemindWindow() {
        if (mFloatingRemindView == null) {
            return;
        }

        WindowManager windowManager = getWindowManager();
        try {
            windowManager.removeView(mFloatingRemindView);
            mFloatingRemindView = null;
        } catch (Exception e) {
        }
    }

    public boolean isWindowShowing() {
        // True while any of the three views is still held, even if it is not on screen.
        return (mEnFloatingView != null || mFloatingHideView != null || mFloatingRemindView != null);
    }

    public void registerSensorEventListener() {
        if (!isWindowShowing())
            return;

        // Only the button has a sensor listener; the two windows have none.
        if (mEnFloatingView != null)
            mEnFloatingView.registerSensorEventListener();
    }

    public void unregisterSensorEventListener() {
        if (!isWindowShowing())
            return;
        if (mEnFloatingView != null)
            mEnFloatingView.unregisterSensorEventListener();
    }

    public void setPosition() {
        // Needs a built button; ensureFloatingView calls it right after creating one.
        mEnFloatingView.setPosition();
    }
}
