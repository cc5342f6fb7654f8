/*
 * Checks StarNDKView on its own, built for an activity that is only created. Its touch handling
 * reports a count and then every pointer through the view's natives. Its renderer calls init with
 * the new size on a size change and step on each frame.
 */
package com.sa.realstore;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarNDKViewTest {
    private StarNDKView view;

    @Before
    public void makeView() {
        StarNDKActivity activity = Robolectric.buildActivity(StarNDKActivity.class).create().get();
        view = new StarNDKView(activity, activity);
        // Emptied after construction so only the test's own calls remain.
        ShadowStarNDKEngine.CALLS.clear();
    }

    @Test
    public void touchesReachItsNatives() {
        view.onTouchEvent(StarNDKActivityTest.touch(MotionEvent.ACTION_DOWN, 5, 6));
        view.onTouchEvent(StarNDKActivityTest.touch(
            MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 5, 6, 7, 8));
        assertEquals(List.of(List.of("TouchDownCount", 1), List.of("TouchDown", 0, 5f, 6f),
            List.of("TouchDownCount", 2), List.of("TouchDown", 0, 5f, 6f), List.of("TouchDown", 1, 7f, 8f)),
            ShadowStarNDKEngine.CALLS);
    }

    @Test
    public void rendererInitsOnSizeChangeAndStepsEachFrame() {
        // GLSurfaceView's GL thread can't reach EGL under Robolectric, so the test drives the
        // view's renderer as that thread would.
        StarNDKView.mRender.onSurfaceCreated(null, null);
        // mRender is static, so this is the renderer of the view built above; onSurfaceCreated
        // records nothing, onSurfaceChanged gives init(720, 1280) and onDrawFrame gives step, both
        // through ShadowStarNDKLib.
        StarNDKView.mRender.onSurfaceChanged(null, 720, 1280);
        StarNDKView.mRender.onDrawFrame(null);
        assertEquals(List.of(List.of("init", 720, 1280), List.of("step")), ShadowStarNDKEngine.CALLS);
    }
}
