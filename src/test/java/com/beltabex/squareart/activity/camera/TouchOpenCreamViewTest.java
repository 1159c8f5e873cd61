/*
 * Tests the camera view's gesture handling by calling onFling and onSingleTapUp directly with
 * synthetic events and recording each direction the listener receives. The view reports horizontal
 * flings before vertical ones, ignores moves that are too short, and reports a tap as UP.
 */
package com.beltabex.squareart.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchOpenCreamViewTest {

    /**
     * Records the directions the listener receives, in order, for the test that is running.
     */
    private final List<TouchOpenCreamView.Direction> flung = new ArrayList<>();

    private TouchOpenCreamView view() {
        TouchOpenCreamView view = new TouchOpenCreamView(RuntimeEnvironment.getApplication(), null);
        view.setOnFlingOpenCreamListener(new TouchOpenCreamView.FlingListener() {
            @Override public void onScrolled(float distanceX, float distanceY) { }
            @Override public void onFlung(TouchOpenCreamView.Direction d) { flung.add(d); }
        });
        return view;
    }

    private static MotionEvent at(float x, float y) {
        // Both velocities are passed as 0 to onFling, so the direction is decided only by the
        // difference between the start and end points.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void flingReportsHorizontalBeforeVerticalAndIgnoresShortMoves() {
        TouchOpenCreamView view = view();
        // Moving from (200,200) to (100,0) gives dx -100 and dy -200, yet L is reported, so the
        // horizontal test runs first. The third fling (dx 20, dy -100) and the fourth (dx -20, dy
        // 100) report T and B, so 20 px sideways is below the horizontal threshold.
        view.onFling(at(200, 200), at(100, 0), 0, 0);
        view.onFling(at(100, 200), at(200, 0), 0, 0);
        view.onFling(at(100, 200), at(120, 100), 0, 0);
        view.onFling(at(100, 100), at(80, 200), 0, 0);
        assertEquals(List.of(TouchOpenCreamView.Direction.L, TouchOpenCreamView.Direction.R,
                TouchOpenCreamView.Direction.T, TouchOpenCreamView.Direction.B), flung);

        flung.clear();
        // A move of 50 px along each axis reports nothing, and onFling returns false.
        assertFalse(view.onFling(at(100, 100), at(150, 150), 0, 0));
        assertEquals(List.of(), flung);
    }

    @Test
    public void tapIsReportedAsUp() {
        view().onSingleTapUp(at(10, 10));
        assertEquals(List.of(TouchOpenCreamView.Direction.UP), flung);
    }
}
