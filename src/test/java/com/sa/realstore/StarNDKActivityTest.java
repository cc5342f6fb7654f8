/*
 * Robolectric tests that bring StarNDKActivity up and check what reaches the engine: lifecycle
 * steps, surface creation and loss, touches, keys, and requests made from an engine thread that
 * show the keyboard, a text dialog or a toast, or start other apps and links. Engine calls are
 * read from ShadowStarNDKEngine.CALLS, a static list that launch empties before each activity is
 * built, and some tests empty it again to drop the start-up calls. The engine is found as the
 * callback registered on main_surface's holder. Engine requests go through fromEngineThread, so
 * any work they post to the UI thread has run before the asserts.
 */
package com.sa.realstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarNDKActivityTest {
    private ActivityController<StarNDKActivity> controller;
    private SurfaceView surface;
    private StarNDKEngine engine;

    @Before
    public void launch() {
        // CALLS is static and outlives each test, so it is emptied before the activity is built;
        // the start-up calls it then gets, SetDeviceAndroidID first, are what the lifecycle and
        // init tests expect at the front.
        ShadowStarNDKEngine.CALLS.clear();
        controller = Robolectric.buildActivity(StarNDKActivity.class).create().start().resume();
        surface = controller.get().findViewById(R.id.main_surface);
        // Takes the first callback on the fake holder as the engine; the cast fails if anything
        // else registered on main_surface before it.
        engine = (StarNDKEngine) shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
    }

    /**
     * Builds a call in the shape record stores, the name and then its arguments, e.g.
     * call("TouchDown", 0, 10f, 20f); List.of throws on a null argument.
     */
    private static List<Object> call(Object... nameAndArgs) {
        return List.of(nameAndArgs);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Iterates over a copy, because the engine's mainNDK thread may add to CALLS meanwhile and
        // iterating a synchronized list is not itself locked.
        for (List<Object> call : new ArrayList<>(ShadowStarNDKEngine.CALLS))
            names.add((String) call.get(0));
        return names;
    }

    /** Runs the request on a thread of its own, as the native engine does, then lets the UI thread run. */
    private static void fromEngineThread(Runnable request) throws InterruptedException {
        Thread thread = new Thread(request);
        thread.start();
        // join makes the request's own work finish; idling the main looper then runs what it
        // posted, without which dialogs, toasts and started intents would not exist yet at the
        // asserts.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startInitsTheEngineOnceTheSurfaceComes() throws InterruptedException {
        // Delivers surfaceCreated and a 1080x1920 surfaceChanged; the shadow's mainNDK, on its own
        // thread, waits until setSurface gives a non-zero size and only then records initSurface,
        // so awaitCall polls instead of reading CALLS at once.
        StarNDKLauncher.handSurface(surface, 1080, 1920);
        List<Object> current = StarNDKLauncher.awaitCall("initSurface");

        List<Object> init = StarNDKLauncher.awaitCall("StarNDKInit");
        // Indices 5 to 10 are sample_rate, buffer_size, resWidth, resHeight, isDebug and isUseSD,
        // since index 0 is the name and 1 to 4 are the asset manager, EGL, display and track;
        // 48000 matches the output rate ShadowNativeAudioTrack reports.
        assertEquals(List.of(48000, 9216, 640, 1136, false, false), init.subList(5, 11));
        assertEquals(48000, ((AudioTrack) init.get(4)).getSampleRate());
        assertEquals("SetDeviceAndroidID", names().get(0));
        // In the EGLImpl stub's table, config 2 is the first 5-6-5 entry with EGL_WINDOW_BIT;
        // config 1 has only EGL_PBUFFER_BIT.
        assertTrue(ShadowLog.getLogsForTag(StarNDKEngine.LOG_TAG).stream()
            .anyMatch(log -> log.msg.equals("Chosen EGL config: [2] RGB565 W P")));
        // current.get(1) is what initSurface returned, and EGLImpl keeps the draw surface of the
        // last eglMakeCurrent, so this checks that initSurface made its own surface current.
        assertSame(current.get(1), ((EGL10) EGLContext.getEGL()).eglGetCurrentSurface(EGL10.EGL_DRAW));
    }

    @Test
    public void lifecycleReachesTheEngine() {
        // Pause gives StarPause, restart gives StarRestart followed by StarStart and StarResume,
        // and stop adds nothing to the list.
        controller.pause().stop().restart().resume();
        // Back reaches the engine as TouchBack.
        controller.get().onBackPressed();
        // The final stop and destroy add nothing after StarPause.
        controller.pause().stop().destroy();
        assertEquals(List.of("SetDeviceAndroidID", "StarStart", "StarResume", "StarPause",
            "StarRestart", "StarStart", "StarResume", "TouchBack", "StarPause"), names());
    }

    @Test
    public void destroyedSurfaceReachesTheEngine() throws InterruptedException {
        StarNDKLauncher.handSurface(surface, 1080, 1920);
        // Waiting for initSurface first keeps mainNDK's own record from landing after the destroy
        // calls and spoiling the check on the newest two.
        StarNDKLauncher.awaitCall("initSurface");
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        engine.surfaceDestroyed(holder);
        List<List<Object>> calls = new ArrayList<>(ShadowStarNDKEngine.CALLS);
        // Losing the surface must report a 0 by 0 size before StopCheckSurface, and these must be
        // the last two calls.
        assertEquals(List.of(call("setSurface", 0, 0), call("StopCheckSurface")),
            calls.subList(calls.size() - 2, calls.size()));
    }

    static MotionEvent touch(int action, float... xy) {
        // Values come as x,y pairs, one pointer per pair with ids 0, 1, and so on; an odd trailing
        // value is dropped. touch(ACTION_DOWN, 10, 20) is one pointer, id 0, at (10, 20).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0 and both
        // precisions 1; only action, pointers and coordinates matter here.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithEveryPointer() {
        // Drops the start-up calls so the list below holds only touch calls.
        ShadowStarNDKEngine.CALLS.clear();
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 15, 25));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 2));
        // 1 << ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, so the second
        // pointer is the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 1, 2, 3, 4));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 1, 2, 3, 4));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 1, 2));
        // Each event gives a count and then every pointer in it, not just the one that changed:
        // POINTER_DOWN and POINTER_UP report both pointers with count 2, and CANCEL reports like
        // an up of its single pointer.
        assertEquals(List.of(
            call("TouchDownCount", 1), call("TouchDown", 0, 10f, 20f),
            call("TouchMoveCount", 1), call("TouchMove", 0, 15f, 25f),
            call("TouchUpCount", 1), call("TouchUp", 0, 15f, 25f),
            call("TouchDownCount", 1), call("TouchDown", 0, 1f, 2f),
            call("TouchDownCount", 2), call("TouchDown", 0, 1f, 2f), call("TouchDown", 1, 3f, 4f),
            call("TouchUpCount", 2), call("TouchUp", 0, 1f, 2f), call("TouchUp", 1, 3f, 4f),
            call("TouchUpCount", 1), call("TouchUp", 0, 1f, 2f)),
            ShadowStarNDKEngine.CALLS);
    }

    @Test
    public void keysReachTheEngine() throws InterruptedException {
        InputMethodManager imm = (InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard before typing; the check that it is visible follows the key
        // checks.
        fromEngineThread(() -> engine.showVirtualKeyboard(true));
        ShadowStarNDKEngine.CALLS.clear();
        // A key down with a character gives that character, a Delete key up gives SetDeleteChar,
        // and the multi-character event built next, ACTION_MULTIPLE, gives its whole string in one
        // SetInputChar.
        surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        surface.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "สวัสดี", 0, 0));
        assertEquals(List.of(call("SetInputChar", "a"), call("SetDeleteChar"), call("SetInputChar", "สวัสดี")),
            ShadowStarNDKEngine.CALLS);

        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Enter hides the soft keyboard again.
        surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Back is no character: it goes on to the activity, which hands it to the engine
        ShadowStarNDKEngine.CALLS.clear();
        // visible() attaches the activity's window, without which the surface could not take focus
        // for key events dispatched to the activity.
        controller.visible();
        surface.requestFocus();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Down and up of Back together give a single TouchBack.
        assertEquals(List.of(call("TouchBack")), ShadowStarNDKEngine.CALLS);
    }

    @Test
    public void textEntrySendsTheEditedText() throws InterruptedException {
        // The request opens an AlertDialog whose view is an EditText holding the given text.
        fromEngineThread(() -> engine.showKeyboardDefault(true, "ชื่อ"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("ชื่อ", input.getText().toString());
        input.setText("ชื่อใหม่");
        // Confirming sends the text as edited, not the original; contains is used because the list
        // still holds the start-up calls.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowStarNDKEngine.CALLS.contains(call("SetDefaultKeyboardDown", "ชื่อใหม่")));
    }

    @Test
    public void softKeyboardShowsAndHides() throws InterruptedException {
        InputMethodManager imm = (InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing also makes the surface focusable in touch mode, checked just below.
        fromEngineThread(() -> engine.showVirtualKeyboard(true));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(surface.isFocusableInTouchMode());
        fromEngineThread(() -> engine.showVirtualKeyboard(false));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // A second hide while already hidden must leave it hidden and not throw.
        fromEngineThread(() -> engine.showVirtualKeyboard(false));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void messageShowsAsToast() throws InterruptedException {
        fromEngineThread(() -> engine.displayMessageOnOSD("บันทึกแล้ว"));
        assertEquals("บันทึกแล้ว", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsAndLinksOpen() throws InterruptedException {
        String other = "com.example.other";
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        // Registers the other app as installed and gives it a MAIN/LAUNCHER activity so the
        // presence check and openApplication have something to find; com.example.missing has
        // neither.
        shadowOf(controller.get().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = other;
        launcher.activityInfo.name = other + ".Main";
        shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other), launcher);
        // The checks run on the engine thread, so their answers come out through this array, which
        // the lambda can write to.
        boolean[] installed = new boolean[2];
        fromEngineThread(() -> {
            installed[0] = engine.checkHaveApplication(other);
            installed[1] = engine.checkHaveApplication("com.example.missing");
        });
        assertTrue(installed[0]);
        assertFalse(installed[1]);

        fromEngineThread(() -> engine.gotoStoreApplication(other));
        // getNextStartedActivity takes started intents in order, so each check reads the one its
        // request just started.
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + other, store.getDataString());

        fromEngineThread(() -> engine.openApplication(other));
        // The started component is the launcher activity registered above.
        assertEquals(other + ".Main", shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        fromEngineThread(() -> engine.openRealAdsURL("https://example.com/ad"));
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/ad", link.getDataString());
    }
}
