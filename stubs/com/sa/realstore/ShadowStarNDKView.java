/*
 * Stand-in for the native engine library's side of StarNDKView: a Robolectric shadow of its touch
 * natives, recorded in ShadowStarNDKEngine.CALLS like the engine's other calls.
 */
package com.sa.realstore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(StarNDKView.class)
public class ShadowStarNDKView extends ShadowGLSurfaceView {
    @Implementation protected static void TouchDownCount(int numPoint) { ShadowStarNDKEngine.record("TouchDownCount", numPoint); }
    @Implementation protected static void TouchMoveCount(int numPoint) { ShadowStarNDKEngine.record("TouchMoveCount", numPoint); }
    @Implementation protected static void TouchUpCount(int numPoint) { ShadowStarNDKEngine.record("TouchUpCount", numPoint); }
    @Implementation protected static void TouchDown(int idx, float x, float y) { ShadowStarNDKEngine.record("TouchDown", idx, x, y); }
    @Implementation protected static void TouchMove(int idx, float x, float y) { ShadowStarNDKEngine.record("TouchMove", idx, x, y); }
    @Implementation protected static void TouchUp(int idx, float x, float y) { ShadowStarNDKEngine.record("TouchUp", idx, x, y); }
}
