/*
 * Runs a native engine on its own thread, with an OpenGL ES display and a streaming audio track
 * prepared in Java. run sets up EGL, choosing a window-capable config by score, and a 16-bit
 * stereo AudioTrack. It then waits on m_sem_surface until surfaceChanged stores a holder, passes
 * these objects to StarNDKInit and blocks in mainNDK. When mainNDK returns, run tears everything
 * down and exits the process with its result. The SurfaceHolder callbacks forward surface size and
 * state to native code and share m_surface_holder with the engine thread under m_sem_surface.
 */
package com.sa.realstore;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.LinkedHashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public abstract class StarNDKEngine implements SurfaceHolder.Callback, Runnable {
    protected static final String LOG_TAG = "StarNDK";

    /**
     * Only stores the asset manager and registers for surface callbacks; EGL and audio are set up
     * later by run on the engine thread.
     */
    public StarNDKEngine(AssetManager asset_manager, SurfaceHolder surface_holder) {
        m_assetManager = asset_manager;

        m_sem_surface = new Object();
        surface_holder.addCallback(this);
    }

    /**
     * The attributes read for every config by EglAttribs, used both for scoring and for the log
     * label built in toString.
     */
    private static final int[] s_eglAttribs = {
        EGL10.EGL_CONFIG_ID,
        EGL10.EGL_BUFFER_SIZE,
        EGL10.EGL_RED_SIZE,
        EGL10.EGL_GREEN_SIZE,
        EGL10.EGL_BLUE_SIZE,
        EGL10.EGL_ALPHA_SIZE,
        EGL10.EGL_CONFIG_CAVEAT,
        EGL10.EGL_DEPTH_SIZE,
        EGL10.EGL_LEVEL,
        EGL10.EGL_MAX_PBUFFER_WIDTH,
        EGL10.EGL_MAX_PBUFFER_HEIGHT,
        EGL10.EGL_MAX_PBUFFER_PIXELS,
        EGL10.EGL_NATIVE_RENDERABLE,
        EGL10.EGL_NATIVE_VISUAL_ID,
        EGL10.EGL_NATIVE_VISUAL_TYPE,
        EGL10.EGL_SAMPLE_BUFFERS,
        EGL10.EGL_SAMPLES,
        EGL10.EGL_STENCIL_SIZE,
        EGL10.EGL_SURFACE_TYPE,
        EGL10.EGL_TRANSPARENT_TYPE,
        EGL10.EGL_TRANSPARENT_RED_VALUE,
        EGL10.EGL_TRANSPARENT_GREEN_VALUE,
        EGL10.EGL_TRANSPARENT_BLUE_VALUE
    };

    /**
     * A snapshot of one config's attribute values, keyed by EGL attribute id in the order of
     * s_eglAttribs. It reads through m_egl and m_egl_display, so it only works after initEGL has
     * set them.
     */
    private final class EglAttribs extends LinkedHashMap<Integer, Integer> {
        public EglAttribs(EGLConfig config) {
            super(s_eglAttribs.length);

            int[] attr = new int[1];
            for (int key: s_eglAttribs) {
                m_egl.eglGetConfigAttrib(m_egl_display, config, key, attr);
                put(key, attr[0]);
            }
        }


        /**
         * Scores how close a size is to the wanted bits: +10 when it matches, or exceeds a nonzero
         * wanted size, then minus the difference. With red wanted at 5, a size of 5 gives 10, 8
         * gives 10-3=7, and 4 gives 0+1=1. With alpha wanted at 0, a size of 0 gives 10 and 8
         * gives -8.
         */
        private int weightBits(int attr, int bits) {
            int res = 0;

            int val = get(attr);
            if ((val == bits) || ((bits > 0) && (val > bits)))
                res+= 10;
            res-= (val - bits);
            return res;
        }

        /*! @return config weight. */
        public int weight() {
            // Starts at 10000, subtracts 1000 for any caveat and 100 per sample, and adds the
            // weightBits terms. For example, a conformant RGB565 config with no alpha, depth,
            // stencil or samples scores 10000+6*10=10060.
            int res = 10000;

            // We absolutely prefer a conformant config
            if (get(EGL10.EGL_CONFIG_CAVEAT) != EGL10.EGL_NONE)
                res-= 1000;

            // We prefer no multi-sampling
            res-= get(EGL10.EGL_SAMPLES) * 100;

            // Weight color bits
            res+= weightBits(EGL10.EGL_RED_SIZE, 5);
            res+= weightBits(EGL10.EGL_GREEN_SIZE, 6);
            res+= weightBits(EGL10.EGL_BLUE_SIZE, 5);
            res+= weightBits(EGL10.EGL_ALPHA_SIZE, 0);
            res+= weightBits(EGL10.EGL_DEPTH_SIZE, 0);
            res+= weightBits(EGL10.EGL_STENCIL_SIZE, 0);

            return res;
        }

        @Override
        public String toString() {
            // Builds a log label such as "[id] RGB565 D16 W". Alpha appears only when positive,
            // and so do depth, stencil and samples. Then W, P and X mark window, pbuffer and
            // pixmap support, followed by the caveat name.
            String res;

            if (get(EGL10.EGL_ALPHA_SIZE) > 0)
                res = String.format("[%d] RGBA%d%d%d%d", get(EGL10.EGL_CONFIG_ID), get(EGL10.EGL_RED_SIZE), get(EGL10.EGL_GREEN_SIZE), get(EGL10.EGL_BLUE_SIZE), get(EGL10.EGL_ALPHA_SIZE));
            else
                res = String.format("[%d] RGB%d%d%d", get(EGL10.EGL_CONFIG_ID), get(EGL10.EGL_RED_SIZE), get(EGL10.EGL_GREEN_SIZE), get(EGL10.EGL_BLUE_SIZE));
            if (get(EGL10.EGL_DEPTH_SIZE) > 0)
                res+= String.format(" D%d", get(EGL10.EGL_DEPTH_SIZE));
            if (get(EGL10.EGL_STENCIL_SIZE) > 0)
                res+= String.format(" S%d", get(EGL10.EGL_STENCIL_SIZE));
            if (get(EGL10.EGL_SAMPLES) > 0)
                res+= String.format(" MSAAx%d", get(EGL10.EGL_SAMPLES));

            if ((get(EGL10.EGL_SURFACE_TYPE) & EGL10.EGL_WINDOW_BIT) > 0)
                res+= " W";
            if ((get(EGL10.EGL_SURFACE_TYPE) & EGL10.EGL_PBUFFER_BIT) > 0)
                res+= " P";
            if ((get(EGL10.EGL_SURFACE_TYPE) & EGL10.EGL_PIXMAP_BIT) > 0)
                res+= " X";

            switch (get(EGL10.EGL_CONFIG_CAVEAT)) {
            case EGL10.EGL_NONE: break;
            case EGL10.EGL_SLOW_CONFIG: res+= " SLOW"; break;
            case EGL10.EGL_NON_CONFORMANT_CONFIG: res+= " NON_CONFORMANT"; break;
            // A caveat value other than the known ones is printed in hex.
            default:
                res+= String.format(" unknown CAVEAT 0x%x", get(EGL10.EGL_CONFIG_CAVEAT));
            }

            return res;
        }
    }

    /**
     * EGL state created by initEGL on the engine thread. deinitEGL resets it to the EGL10
     * no-object constants, and the teardown methods test those constants before destroying
     * anything.
     */
    private EGL10        m_egl;
    private EGLDisplay   m_egl_display                 = EGL10.EGL_NO_DISPLAY;
    private EGLConfig    m_egl_config;
    private EGLContext   m_egl_context                 = EGL10.EGL_NO_CONTEXT;
    private EGLSurface   m_egl_surface                 = EGL10.EGL_NO_SURFACE;
    /**
     * Filled by initAudio, passed to StarNDKInit, and cleared by deinitAudio.
     */
    private AudioTrack   m_audio_track;
    private int          m_sample_rate                 = 0;
    private int          m_buffer_size                 = 0;


    private final AssetManager    m_assetManager;
    /**
     * Lock and condition for m_surface_holder: surfaceChanged and surfaceDestroyed write the
     * holder under this lock and call notifyAll, and run waits on it until the holder is non-null.
     */
    private final Object          m_sem_surface;
    private SurfaceHolder         m_surface_holder;


    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d(LOG_TAG, "surfaceCreated");
        // The holder itself is stored only in surfaceChanged, once the size is known; here the
        // native side is just told to start checking the surface.
        StartCheckSurface();
    }


    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(LOG_TAG, String.format("surfaceChanged: %dx%d (%d)", width, height, format));
        // Called before the holder is published and the waiting thread is woken, so run only
        // reaches StarNDKInit after native code has received the first size.
        setSurface(width,height);
        synchronized (m_sem_surface) {
            m_surface_holder = holder;
            m_sem_surface.notifyAll();
        }
    }


    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(LOG_TAG, "surfaceDestroyed");
        // The holder is cleared under the lock first, and only then are the native side given a
        // 0x0 size and told to stop checking.
        synchronized (m_sem_surface) {
            m_surface_holder = null;
            m_sem_surface.notifyAll();
        }
        setSurface(0,0);
        StopCheckSurface();
    }

 /*!
     * Thread entry point.
     */
    public final void run() {
        // Any setup failure, including an interrupt while waiting, releases EGL and ends the
        // thread with a RuntimeException.
        try {
            initEGL();
            initAudio();

            // Wait for valid surface
            synchronized (m_sem_surface) {
                // The loop re-checks after each wakeup, because surfaceDestroyed also notifies and
                // leaves the holder null, and because wait can return spuriously.
                while (m_surface_holder == null)
                    m_sem_surface.wait();
            }
        }
        catch (Exception e) {
            deinitEGL();
            throw new RuntimeException("Error preparing the StarEngine thread", e);
        }
        Log.d("ENGINE","Start Main");
        // The fixed 640 and 1136 fill resWidth and resHeight, and both isDebug and isUseSD are
        // passed as false.
        StarNDKInit(m_assetManager, m_egl, m_egl_display, m_audio_track, m_sample_rate, m_buffer_size,640,1136, false, false);
        // Blocks in native code for the engine's whole life; the int it returns becomes the
        // process exit status.
        int res = mainNDK();
        destroy();

        deinitEGL();
        deinitAudio();
        // Ends the whole process, not only this thread, after the native engine has returned and
        // EGL and audio have been released.
        System.exit(res);
    }
/* **********************************************************************************************
                    App Go to Native
********************************************************************************************** */

    private final native void StarNDKInit(AssetManager am, EGL10 egl, EGLDisplay dpy, AudioTrack track, int sample_rate, int buffer_size,int resWidth,int resHeight,boolean isDebug, boolean isUseSD);
    private final native int mainNDK();
    private final native void destroy();
    private final native void setSurface(int width,int height);
    public final native void StartCheckSurface();
    public final native void StopCheckSurface();
    public final native void StarStart();
    public final native void StarDestroy();
    public final native void StarRestart();
    public final native void StarResume();
    public final native void StarPause();
    public final native void StarStop();
    public final native void SetDeviceAndroidID(String base_android_id);
    public final native void TouchDownCount(int count);
    public final native void TouchMoveCount(int count);
    public final native void TouchUpCount(int count);
    public final native void TouchDown(int id,float xx,float yy); 
    public final native void TouchMove(int id,float xx,float yy); 
    public final native void TouchUp(int id,float xx,float yy); 
    public final native void SetInputChar(String inputChar); 
    public final native void SetDefaultKeyboardDown(String inputChar); 
    public final native void SetDeleteChar();
    public final native void setPause(boolean is_open); 
    public final native void TouchBack();

    public final native void SetFBOnline(boolean online);
    public final native void SetFBID(String _id);
    public final native void SetFBName(String _id,String firstName,String lastName);
    public final native void SetFBMaxFriend(int count);
    public final native void SetFBGLImage(byte[] img,int w);
    public final native void SetFBFriendGLImage(String _id,byte[] img,int w);

    public final native void SetUnityAdsCompleate();
    public final native void SetUnityAdsPlaying();
    public final native void SetUnityAdsSkip();


    protected abstract boolean checkHaveApplication(String bundleID);
    protected abstract void gotoStoreApplication(String bundleID);
    protected abstract void openApplication(String bundleID);
    protected abstract void openRealAdsURL(String urlLink);
    
    protected abstract double GetLatitude();
    protected abstract double GetLongitude();


    protected abstract void showVirtualKeyboard(boolean open); 
    protected abstract void displayMessageOnOSD(String message);
    protected abstract void showKeyboardDefault(boolean open,String default_str);
    protected abstract void facebookLogin();
    protected abstract void facebookLogout();



    /**
     * Keeps the first config with the highest weight among those that have the window bit; ties
     * keep the earlier one, since only a strictly greater score replaces it. best_score starts at
     * -1, so if no config qualifies the result falls back to conf_list[0] and an error is logged.
     * conf_list must not be empty; initEGL checks this.
     */
    private final EGLConfig chooseEglConfig(EGLConfig[] conf_list) {
        int best_score = -1;
        EGLConfig res = conf_list[0];

        Log.d(LOG_TAG, "EGL configs:");
        for (EGLConfig conf: conf_list) {
            EglAttribs conf_attr = new EglAttribs(conf);

            // Filter out non-window configs
            if ((conf_attr.get(EGL10.EGL_SURFACE_TYPE) & EGL10.EGL_WINDOW_BIT) == 0)
                continue;

            // Weight configs
            int score = conf_attr.weight();
            Log.d(LOG_TAG, String.format("%s (%d)", conf_attr.toString(), score));

            if (score > best_score) {
                best_score = score;
                res = conf;
            }
        }
        if (best_score < 0)
            Log.e(LOG_TAG, "Unable to find an acceptable EGL config, expect badness.");
        Log.d(LOG_TAG, String.format("Chosen EGL config: %s", new EglAttribs(res).toString()));

        return res;
    }

    protected final EGLSurface initSurface() throws Exception {
        // Needs initEGL to have run and a holder stored by surfaceChanged. The context is bound to
        // the new surface on the calling thread, and a failure throws with the EGL error code in
        // hex.
        m_egl_surface = m_egl.eglCreateWindowSurface(m_egl_display, m_egl_config, m_surface_holder, null);
        if (m_egl_surface == EGL10.EGL_NO_SURFACE)
            throw new Exception(String.format("eglCreateWindowSurface failed: 0x%x", m_egl.eglGetError()));

        // Make our context current
        m_egl.eglMakeCurrent(m_egl_display, m_egl_surface, m_egl_surface, m_egl_context);
        // The GL interface is fetched only to log the EGL and GL version, vendor and renderer
        // strings.
        final GL10 gl = (GL10)m_egl_context.getGL();

        Log.i(LOG_TAG, String.format("Using EGL %s (%s); GL %s/%s (%s)",
                                     m_egl.eglQueryString(m_egl_display, EGL10.EGL_VERSION),
                                     m_egl.eglQueryString(m_egl_display, EGL10.EGL_VENDOR),
                                     gl.glGetString(GL10.GL_VERSION),
                                     gl.glGetString(GL10.GL_RENDERER),
                                     gl.glGetString(GL10.GL_VENDOR)));

        return m_egl_surface;
    }

    /**
     * Unbinds the context before destroying the surface and leaves the context and display in
     * place, so initSurface can be called again for a new surface.
     */
    protected final void deinitSurface() {
        if (m_egl_display != EGL10.EGL_NO_DISPLAY) {
            m_egl.eglMakeCurrent(m_egl_display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

            if (m_egl_surface != EGL10.EGL_NO_SURFACE)
                m_egl.eglDestroySurface(m_egl_display, m_egl_surface);
        }
        m_egl_surface = EGL10.EGL_NO_SURFACE;
    }

    private final void initEGL() throws Exception {
        m_egl = (EGL10)EGLContext.getEGL();

        m_egl_display = m_egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version receives the EGL major and minor numbers but is not read afterwards.
        m_egl.eglInitialize(m_egl_display, version);

        // Get our EGL config
        int[] num_config = new int[1];
        // The first call passes a null array only to learn the count; the second fills an array of
        // exactly that size.
        m_egl.eglGetConfigs(m_egl_display, null, 0, num_config);
        int num_configs = num_config[0];
        if (num_configs <= 0)
            throw new IllegalArgumentException("No EGL configs");
        EGLConfig[] configs = new EGLConfig[num_configs];
        m_egl.eglGetConfigs(m_egl_display, configs, num_configs, num_config);
        m_egl_config = chooseEglConfig(configs);

        // Create EGL contex
        m_egl_context = m_egl.eglCreateContext(m_egl_display, m_egl_config, EGL10.EGL_NO_CONTEXT, null);
        if (m_egl_context == EGL10.EGL_NO_CONTEXT)
            throw new Exception(String.format("Failed to create context: 0x%x", m_egl.eglGetError()));
    }

    /**
     * Releases in reverse order: unbind, destroy the surface, destroy the context, then terminate
     * the display. Each step is skipped when its handle is still the no-object value, so it can
     * also run after initEGL failed partway.
     */
    private final void deinitEGL() {
        if (m_egl_display != EGL10.EGL_NO_DISPLAY) {
            m_egl.eglMakeCurrent(m_egl_display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

            if (m_egl_surface != EGL10.EGL_NO_SURFACE)
                m_egl.eglDestroySurface(m_egl_display, m_egl_surface);

            if (m_egl_context != EGL10.EGL_NO_CONTEXT)
                m_egl.eglDestroyContext(m_egl_display, m_egl_context);

            m_egl.eglTerminate(m_egl_display);
        }
        m_egl_surface = EGL10.EGL_NO_SURFACE;
        m_egl_context = EGL10.EGL_NO_CONTEXT;
        m_egl_config = null;
        m_egl_display = EGL10.EGL_NO_DISPLAY;
        m_egl = null;
    }


    private final void initAudio() throws Exception {

        // Get audio data
        m_sample_rate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
        int channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        m_buffer_size = AudioTrack.getMinBufferSize(m_sample_rate, channels, format);

        // About 50ms of audio
        int buffer_size_want = (m_sample_rate * 2 * 2) / 20; // 2 channels, 2 bytes/sample, 20 times/second
        buffer_size_want&= ~0x3FF; // Align to 1k blocks
        if (m_buffer_size < buffer_size_want) {
            Log.w(LOG_TAG, String.format("adjusting audio buffer size (was: %d)", m_buffer_size));
            m_buffer_size = buffer_size_want;
        }
        Log.i(LOG_TAG, String.format("Using %d bytes buffer for %dHz audio", m_buffer_size, m_sample_rate));

        // Init AudioTrack
        m_audio_track = new AudioTrack(AudioManager.STREAM_MUSIC, m_sample_rate, channels, format, m_buffer_size, AudioTrack.MODE_STREAM);
        // A track that fails to initialize throws, so run's catch ends the thread.
        if (m_audio_track.getState() != AudioTrack.STATE_INITIALIZED)
            throw new Exception(String.format("Error initializing AudioTrack: %d", m_audio_track.getState()));
    }

    private final void deinitAudio() {
        if (m_audio_track != null)
            m_audio_track.stop();
        m_audio_track = null;
        m_buffer_size = 0;
        m_sample_rate = 0;
    }

}
