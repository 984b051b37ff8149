/*
 * Drives the floating button through a Host running the app under Robolectric. The button appears
 * once a visitor logs in, snaps to its parent's right edge after a drag, and opens the user centre
 * on a tap. It hides when dropped near the bottom of the display and is gone after logout. Touches
 * are raw MotionEvents dispatched to host.top(), so the button's own touch handling has to tell a
 * drag from a tap.
 */
package com.nortevan.sdk.lib.floatingview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalnonex.proxy.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {

    private static void touch(Host host, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and metaState is 0; the event is recycled
        // right after dispatch, so nothing may hold on to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.top().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(Host host, View button, float toX, float toY) {
        float x = button.getX() + button.getWidth() / 2f;
        float y = button.getY() + button.getHeight() / 2f;
        touch(host, MotionEvent.ACTION_DOWN, x, y);
        // The gesture moves halfway first, then to the target: from a centre of (50,50) to
        // (200,200) it passes (125,125) before reaching (200,200).
        touch(host, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(host, MotionEvent.ACTION_MOVE, toX, toY);
        touch(host, MotionEvent.ACTION_UP, toX, toY);
        // Settling lets the release finish before the caller reads the button's position or
        // visibility.
        host.settle();
    }

    @Test
    public void theButtonShowsAfterLoginDragsSnapsOpensTheUserCentreAndHides() {
        Host host = new Host().start();
        assertNull(host.find(FloatingMagnetView.class));
        host.loginAsVisitor();
        View button = host.find(FloatingMagnetView.class);
        assertTrue(button.isShown());

        drag(host, button, 200, 200);
        // After the drop at (200,200), x must equal the parent's width minus the button's width,
        // within half a pixel: the button rests against the right edge.
        assertEquals(((View) button.getParent()).getWidth() - button.getWidth(), button.getX(), 0.5);

        float x = button.getX() + button.getWidth() / 2f;
        float y = button.getY() + button.getHeight() / 2f;
        touch(host, MotionEvent.ACTION_DOWN, x, y);
        touch(host, MotionEvent.ACTION_UP, x, y);
        host.settle();
        assertEquals("GoatActivity/UserCenterFgt", host.screen());
        host.click("btn_header_back");
        assertEquals("MainActivity", host.screen());

        button = host.find(FloatingMagnetView.class);
        // The drop point is 5 pixels above the display's bottom edge, in the display's pixel
        // height.
        drag(host, button, 100, host.app.getResources().getDisplayMetrics().heightPixels - 5);
        assertFalse(button.isShown());

        host.run(Manager::logout);
        assertNull(host.find(FloatingMagnetView.class));
    }
}
