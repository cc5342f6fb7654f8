/*
 * Stand-in for the native engine library (libstarndk), which is not in this repository: a
 * Robolectric shadow of the natives of StarNDKEngine that the jobs call. Each call is recorded, with
 * its arguments, in CALLS (shared with the shadows of StarNDKLib and StarNDKView) and printed.
 * mainNDK does the engine's part at start: it waits for a surface size, makes the window surface
 * current through initSurface(), and stays in its loop, as the engine's never returns while the
 * game runs.
 */
package com.sa.realstore;

import android.content.res.AssetManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(StarNDKEngine.class)
public class ShadowStarNDKEngine {
    /** Every call the engine got, oldest first: its name, then its arguments. */
    public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    static void record(String name, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        CALLS.add(call);
        System.out.println("engine: " + call);
    }

    @RealObject private StarNDKEngine engine;
    private int width, height;

    @Implementation
    protected void StarNDKInit(AssetManager am, EGL10 egl, EGLDisplay dpy, AudioTrack track, int sample_rate, int buffer_size, int resWidth, int resHeight, boolean isDebug, boolean isUseSD) {
        record("StarNDKInit", am, egl, dpy, track, sample_rate, buffer_size, resWidth, resHeight, isDebug, isUseSD);
    }

    @Implementation
    protected int mainNDK() {
        record("mainNDK");
        try {
            synchronized (this) {
                while (width == 0 || height == 0)
                    wait();
            }
            record("initSurface", engine.initSurface());
        } catch (Exception e) {
            throw new RuntimeException("engine start failed", e);
        }
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                // the engine's loop ends only with the process
            }
        }
    }

    @Implementation
    protected void setSurface(int w, int h) {
        record("setSurface", w, h);
        synchronized (this) {
            width = w;
            height = h;
            notifyAll();
        }
    }

    @Implementation protected void StartCheckSurface() { record("StartCheckSurface"); }
    @Implementation protected void StopCheckSurface() { record("StopCheckSurface"); }
    @Implementation protected void StarStart() { record("StarStart"); }
    @Implementation protected void StarRestart() { record("StarRestart"); }
    @Implementation protected void StarResume() { record("StarResume"); }
    @Implementation protected void StarPause() { record("StarPause"); }
    @Implementation protected void SetDeviceAndroidID(String id) { record("SetDeviceAndroidID", id); }
    @Implementation protected void TouchBack() { record("TouchBack"); }
    @Implementation protected void TouchDownCount(int count) { record("TouchDownCount", count); }
    @Implementation protected void TouchMoveCount(int count) { record("TouchMoveCount", count); }
    @Implementation protected void TouchUpCount(int count) { record("TouchUpCount", count); }
    @Implementation protected void TouchDown(int id, float x, float y) { record("TouchDown", id, x, y); }
    @Implementation protected void TouchMove(int id, float x, float y) { record("TouchMove", id, x, y); }
    @Implementation protected void TouchUp(int id, float x, float y) { record("TouchUp", id, x, y); }
    @Implementation protected void SetInputChar(String inputChar) { record("SetInputChar", inputChar); }
    @Implementation protected void SetDefaultKeyboardDown(String inputChar) { record("SetDefaultKeyboardDown", inputChar); }
    @Implementation protected void SetDeleteChar() { record("SetDeleteChar"); }
}
