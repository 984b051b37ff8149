/*
 * Handles the button's whole gesture itself: a press that stays within the touch slop is a click,
 * a longer move drags the view and shows FloatingView's bottom strip, and the release either hides
 * the button or snaps it sideways. Hiding clears FloatingView.stopTurnOver and opens the reminder;
 * a single static accelerometer listener, reached through FloatingView.get(), then shows the
 * button again once and sets the flag back.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.GoatApi;

/**
 * 可拖动的悬浮按钮：跟随手指移动，松手后吸附到最近的左/右边缘，未拖动的点击回调 onClick。
 * 拖动时底部出现隐藏区域，在那里松手则隐藏按钮并弹出提醒；把手机屏幕朝下翻转一次即可重新显示。
 * 位置保存在 GoatApi.floatX / floatY，重新创建时用 setPosition 恢复。
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * z 轴加速度低于此值视为屏幕朝下
     */
    private static final float FACE_DOWN_Z = -7f;

    /**
     * One listener for the whole process: registering it again adds nothing, and it always acts
     * on the button FloatingView currently holds.
     */
    private static final SensorEventListener TURN_OVER_LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            FloatingView floatingView = FloatingView.get();
            // Returns early once the flag is set, so the button is shown again only once per hide;
            // values[2] is the z axis, so a reading of -9 (face down) passes and +9 (face up) does
            // not.
            if (floatingView.stopTurnOver || event.values[2] > FACE_DOWN_Z) {
                return;
            }
            floatingView.stopTurnOver = true;
            floatingView.removeRemindWindow();
            if (floatingView.getView() != null) {
                floatingView.getView().setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private MagnetViewListener mMagnetViewListener;
    private final int mTouchSlop;
    /**
     * These hold the raw screen coordinates at touch down and the view's own x and y at that
     * moment; each move adds the finger's change in the raw coordinates to the stored view
     * position.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public FloatingMagnetView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    /**
     * 有红点消息时显示带红点的图标
     */
    public void setIconImage() {
        ImageView icon = findViewById(Resource.getId(getContext(), "goat_float_icon"));
        if (icon != null) {
            icon.setImageResource(Resource.getDrawable(getContext(), GoatApi.isShowRedDot ? "goat_float_icon_red_dot" : "goat_float_icon"));
        }
    }

    public void setPosition() {
        setX(GoatApi.floatX);
        setY(GoatApi.floatY);
    }

    public void registerSensorEventListener() {
        SensorManager sensorManager = getSensorManager();
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(TURN_OVER_LISTENER, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensorEventListener() {
        SensorManager sensorManager = getSensorManager();
        if (sensorManager != null) {
            sensorManager.unregisterListener(TURN_OVER_LISTENER);
        }
    }

    /**
     * The application's manager, so registration and removal go through the same instance whichever
     * activity the button was built on.
     */
    private SensorManager getSensorManager() {
        return (SensorManager) getContext().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 整个手势都由按钮处理，图标不单独响应
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any snap animation still running, so the start position recorded below is
                // where the view actually is.
                animate().cancel();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Uses the straight-line distance from the down point: with a 16 px slop, a move
                // of dx 10, dy 10 (about 14 px) stays a tap, while dx 12, dy 12 (about 17 px)
                // starts the drag.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    FloatingView.get().getFloatWindowHideView().setVisibility(VISIBLE);
                }
                if (mDragging) {
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    // A cancelled gesture that never turned into a drag is dropped without a
                    // click.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mMagnetViewListener != null) {
                        mMagnetViewListener.onClick(this);
                    }
                    break;
                }
                FloatingHideView hideView = FloatingView.get().getFloatWindowHideView();
                // Read before the strip is hidden, because isOver checks isShown; a cancel never
                // counts as a drop.
                boolean dropOnHideView = event.getActionMasked() == MotionEvent.ACTION_UP && isOver(hideView, event);
                hideView.setVisibility(GONE);
                if (dropOnHideView) {
                    hide();
                } else {
                    moveToEdge();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 隐藏区域是屏幕底部的一条，高度取其窗口参数
     */
    private boolean isOver(View view, MotionEvent event) {
        // On a 1920 px tall screen with a 200 px strip, a release at raw y 1720 or more counts as
        // a drop.
        return view.isShown() && event.getRawY() >= getResources().getDisplayMetrics().heightPixels - view.getLayoutParams().height;
    }

    private void hide() {
        setVisibility(GONE);
        // Clearing the flag lets the shared accelerometer listener show the button again on the
        // next face-down reading.
        FloatingView.get().stopTurnOver = false;
        FloatingView.get().createRemindWindow();
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }

    /**
     * 吸附到较近的左/右边缘，纵向限制在父布局内，并记下位置
     */
    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Compares the view's centre with the parent's: in a 1080 px wide parent, a 150 px view at
        // x 400 has its centre at 475 and goes to 0, while at x 500 its centre is 575 and it goes
        // to 930.
        float x = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        // Clamps y to the range 0 to parent height minus view height, so a drop past either end
        // still leaves the view fully inside.
        float y = Math.max(0, Math.min(getY(), parent.getHeight() - getHeight()));
        GoatApi.floatX = x;
        GoatApi.floatY = y;
        animate().x(x).y(y).setDuration(200).start();
    }
}
