/*
 * Stand-in for the device's launcher: a Robolectric run doing what the device does when the icon is
 * tapped. It builds StarNDKActivity through create, start and resume, hands main_surface a 1080x1920
 * surface through its holder's callbacks, lets the engine make it current, then pauses, stops and
 * destroys the activity; the engine's stand-in prints its calls as they come, beside the log. Run it with
 * `mvn -B test -Dtest=StarNDKLauncher`.
 */
package com.sa.realstore;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class StarNDKLauncher {

    /** Gives the view a surface of that size, as the window system does once it is laid out. */
    static void handSurface(SurfaceView view, int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGB_565, width, height);
    }

    /** Waits up to ten seconds for the engine to get a call of that name, and returns the first. */
    static List<Object> awaitCall(String name) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            synchronized (ShadowStarNDKEngine.CALLS) {
                for (List<Object> call : ShadowStarNDKEngine.CALLS)
                    if (call.get(0).equals(name))
                        return call;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the engine got no " + name + ": " + ShadowStarNDKEngine.CALLS);
    }

    @Test
    public void launch() throws InterruptedException {
        ShadowLog.stream = System.out;
        ActivityController<StarNDKActivity> controller =
            Robolectric.buildActivity(StarNDKActivity.class).create().start().resume();
        handSurface(controller.get().findViewById(R.id.main_surface), 1080, 1920);
        awaitCall("initSurface");
        // No surfaceDestroyed is sent, unlike a device, where the surface goes away as the
        // activity stops.
        controller.pause().stop().destroy();
    }
}
