/*
 * Drives the desktop view of a real MainActivity with made-up touch events and checks which
 * activity, if any, the bound gesture action starts. Each test stores bindings through GestureDao
 * or through the chooser activity, then feeds taps or a two-finger pinch and reads the class name
 * of the next started activity. The helpers advance the main looper after every event, so timed
 * gesture detection sees gaps between events. Setup clears activities started during launch, so
 * only the start caused by the gesture is seen.
 */
package com.calroro.computerlauncher2.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calroro.computerlauncher2.activity.LauncherSettingsActivity;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.fragment.AppListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.launcher.db.GestureDao;

/**
 * Gestures fed to the desktop run the action bound to them.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureFlowTest {
    private MainActivity main;

    @Before
    public void start() {
        // Launches the desktop and lets queued startup work run. Clearing started activities
        // afterwards keeps an intent fired during launch from being read as a gesture's result.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Sends one single-pointer event at (300, 400) with the given down time and recycles it after
     * dispatch, because obtain took it from the pool. Idling 60 ms afterwards gives the next event
     * a later uptime.
     */
    private void tap(long down, int action) {
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 300, 400, 0);
        main.desktopView.dispatchTouchEvent(ev);
        ev.recycle();
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Each down/up pair gets a fresh down time, so the two taps are separate touches. The final
     * 400 ms idle lets pending delayed gesture callbacks fire before the test checks started
     * activities.
     */
    private void doubleTap() {
        long down = SystemClock.uptimeMillis();
        tap(down, MotionEvent.ACTION_DOWN);
        tap(down, MotionEvent.ACTION_UP);
        down = SystemClock.uptimeMillis();
        tap(down, MotionEvent.ACTION_DOWN);
        tap(down, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Builds one event whose pointer count is spans.length, with every pointer at y = 600. Pointer
     * 0 sits at 400 - span/2 and the others at 400 + span/2, so spans (250, 250) put the fingers
     * at 275 and 525, 250 px apart. With a single span, only the left pointer is placed.
     */
    private void touch(long down, int action, float... spans) {
        int n = spans.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 400 + (i == 0 ? -spans[i] : spans[i]) / 2;
            coords[i].y = 600;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The zero arguments leave meta state, buttons, device, edge flags, source and flags
        // unset, and precision is 1 on both axes. The 16 ms idle below is about one frame between
        // events.
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        main.desktopView.dispatchTouchEvent(ev);
        ev.recycle();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Two fingers moving apart through the given spans, then lifted. */
    private void pinch(float... spans) {
        // The first finger goes down at spans[0] and then the second finger joins. There is one
        // MOVE per span, after which the second finger lifts and then the first, both at the last
        // span. All events share one down time, so 250 to 650 widens the gap by 400 px and 650 to
        // 250 narrows it by the same amount.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, spans[0]);
        // Pointer index 1 is shifted into the action's index bits, so the event reports that the
        // second pointer went down, not the first.
        touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0], spans[0]);
        for (float span : spans) touch(down, MotionEvent.ACTION_MOVE, span, span);
        float last = spans[spans.length - 1];
        touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), last, last);
        touch(down, MotionEvent.ACTION_UP, last);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Each call takes one queued start from main and returns its class name, or null when the
     * queue is empty.
     */
    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aWholePinchOutRunsThePinchOutAction() {
        // Both directions are bound, so a pinch read the wrong way would start the launcher
        // settings and fail the assertion, rather than start nothing.
        GestureDao dao = new GestureDao();
        dao.save("Pinch out", "function", "Gesture settings");
        dao.save("Pinch in", "function", "Launcher settings");
        // Fingers spread from 250 to 650 px; the last step eases back by 5 px as they lift.
        pinch(250, 350, 450, 550, 650, 645);
        assertEquals(GestureSettings.class.getName(), started());
    }

    @Test
    public void anAppBoundInTheChooserStartsOnDoubleTap() {
        // The helpers register an app and open the chooser for "Double tap". Clicking the first
        // app row binds that app, so a later double tap should start its component.
        ChooseActionActivityTest.addApp("org.alpha", "org.alpha.Main", "Alpha");
        ChooseActionActivity chooser = ChooseActionActivityTest.open("Double tap", 1);
        ChooseActionActivityTest.list(chooser, AppListFragment.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        doubleTap();
        assertEquals("org.alpha.Main", started());
    }

    @Test
    public void aPinchInRunsThePinchInAction() {
        GestureDao dao = new GestureDao();
        dao.save("Pinch out", "function", "Gesture settings");
        dao.save("Pinch in", "function", "Launcher settings");
        pinch(650, 550, 450, 350, 250);
        assertEquals(LauncherSettingsActivity.class.getName(), started());
    }

    @Test
    public void anUnboundPinchDoesNothing() {
        // With no binding stored, even a full 400 px spread must start no activity.
        pinch(250, 350, 450, 550, 650);
        assertNull(started());
    }
}
