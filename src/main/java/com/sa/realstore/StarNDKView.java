package com.sa.realstore;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGL10;

/*
 * StarNDKView is the GL surface view that hosts the native renderer and forwards touch input to native code
 * */
class StarNDKView extends GLSurfaceView {
	private static String TAG = "StarNDKView";
	private static final boolean DEBUG = false;

	public StarNDKView(Context context, StarNDKActivity act) {
		super(context);
		init(false, 0, 0);
		StarNDKView.act = act;
		mRender = new StarNDKRender(context, act);
		StarNDKRender.ndkView = this;

		// The surface format in init must be set before setRenderer starts the GL thread.
		setRenderer(mRender);
	}

	
	static StarNDKRender mRender;
	static StarNDKActivity act;
	static boolean initFB = false;

    static boolean bHaveRender = false;
	/**
	 * when touch event is occurred, this function will be called
	 * @param event touch event data
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is masked, so a secondary pointer going down or up (ACTION_POINTER_DOWN/UP)
		// reports every pointer, as a first one does; a cancelled gesture ends as an up.
		int eventAction = event.getActionMasked();
		int numPoint = event.getPointerCount();

		if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_POINTER_DOWN){
			// The count goes first so native code knows how many per-pointer calls follow. idx is
			// the pointer index, 0 to numPoint-1.
			TouchDownCount(numPoint);
			for(int i = 0; i < numPoint; i++){
				TouchDown(i, event.getX(i), event.getY(i));
			}
		}
		if (eventAction == MotionEvent.ACTION_MOVE){
			TouchMoveCount(numPoint);
			for(int i = 0; i < numPoint; i++){
				TouchMove(i, event.getX(i), event.getY(i));
			}
		}
		if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_POINTER_UP
				|| eventAction == MotionEvent.ACTION_CANCEL){
			TouchUpCount(numPoint);
			for(int i = 0; i < numPoint; i++){
				TouchUp(i, event.getX(i), event.getY(i));
			}
		}

		// Returning true consumes every event, and Android delivers the rest of a gesture only
		// after its ACTION_DOWN is consumed.
		return true;
	}

	public static native void TouchDown(int idx, float x, float y);
	public static native void TouchDownCount(int numPoint);
	public static native void TouchMove(int idx, float x, float y);
	public static native void TouchMoveCount(int numPoint);
	public static native void TouchUp(int idx, float x, float y);
	public static native void TouchUpCount(int numPoint);

	private static InputMethodManager getSystemService(
			String inputMethodService) {
		return null;
	}

	/**
	 * This constructor sets no renderer and leaves the static act and mRender unchanged.
	 */
	public StarNDKView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		init(translucent, depth, stencil);
	}

	/* init, if translucent is true the surface will be formatted as translucent  
	 * */

	private void init(boolean translucent, int depth, int stencil) {

		/*
		 * By default, GLSurfaceView() creates a RGB_565 opaque surface. If we
		 * want a translucent one, we should change the surface's format here,
		 * using PixelFormat.TRANSLUCENT for GL Surfaces is interpreted as any
		 * 32-bit surface with alpha by SurfaceFlinger.
		 */
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
	}

	/* log every pending EGL error to debug
	 * */
	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

}
