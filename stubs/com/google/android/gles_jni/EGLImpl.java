/*
 * Stand-in for the device's EGL. EGLContext.getEGL() creates it; Robolectric loads
 * javax.microedition.khronos outside its sandbox, so no shadow reaches the framework's native one.
 * It keeps a small table of configs for the engine's own chooser, hands out display, context and
 * surface handles, remembers the surface made current, and its contexts' GL answers glGetString.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLImpl implements EGL10 {
    /** id, red, green, blue, alpha, depth, samples, surface type */
    private static final int[][] CONFIGS = {
        {1, 5, 6, 5, 0, 0, 0, EGL_PBUFFER_BIT},
        {2, 5, 6, 5, 0, 0, 0, EGL_WINDOW_BIT | EGL_PBUFFER_BIT},
        {3, 5, 6, 5, 0, 16, 0, EGL_WINDOW_BIT | EGL_PBUFFER_BIT},
        {4, 8, 8, 8, 8, 0, 0, EGL_WINDOW_BIT | EGL_PBUFFER_BIT},
        {5, 8, 8, 8, 8, 24, 0, EGL_WINDOW_BIT | EGL_PBUFFER_BIT},
        {6, 5, 6, 5, 0, 16, 4, EGL_WINDOW_BIT},
        {7, 8, 8, 8, 8, 24, 4, EGL_WINDOW_BIT},
        {8, 8, 8, 8, 8, 24, 0, EGL_PBUFFER_BIT},
    };

    private static final class Config extends EGLConfig {
        final int[] attribs;
        Config(int[] attribs) { this.attribs = attribs; }
    }

    private static final class Context extends EGLContext {
        private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) {
                    switch ((Integer) args[0]) {
                        case GL10.GL_VERSION: return "OpenGL ES-CM 1.1";
                        case GL10.GL_RENDERER: return "stand-in renderer";
                        case GL10.GL_VENDOR: return "stubs";
                        default: return null;
                    }
                }
                throw new UnsupportedOperationException(method.getName());
            });

        @Override
        public GL getGL() { return gl; }
    }

    private final EGLDisplay display = new EGLDisplay() {};
    private EGLSurface currentSurface = EGL_NO_SURFACE;

    public EGLDisplay eglGetDisplay(Object native_display) { return display; }

    public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (major_minor != null) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
        int n = configs == null ? CONFIGS.length : Math.min(config_size, CONFIGS.length);
        for (int i = 0; configs != null && i < n; i++)
            configs[i] = new Config(CONFIGS[i]);
        num_config[0] = n;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        int[] c = ((Config) config).attribs;
        switch (attribute) {
            case EGL_CONFIG_ID: value[0] = c[0]; break;
            case EGL_RED_SIZE: value[0] = c[1]; break;
            case EGL_GREEN_SIZE: value[0] = c[2]; break;
            case EGL_BLUE_SIZE: value[0] = c[3]; break;
            case EGL_ALPHA_SIZE: value[0] = c[4]; break;
            case EGL_BUFFER_SIZE: value[0] = c[1] + c[2] + c[3] + c[4]; break;
            case EGL_DEPTH_SIZE: value[0] = c[5]; break;
            case EGL_SAMPLES: value[0] = c[6]; break;
            case EGL_SAMPLE_BUFFERS: value[0] = c[6] > 0 ? 1 : 0; break;
            case EGL_SURFACE_TYPE: value[0] = c[7]; break;
            case EGL_CONFIG_CAVEAT: value[0] = EGL_NONE; break;
            // Any attribute outside the switch reads as 0 and succeeds, whereas EGL fails with
            // EGL_BAD_ATTRIBUTE for an attribute it does not know.
            default: value[0] = 0;
        }
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
        // Config, share context and attributes are ignored and creation never fails, unlike EGL,
        // which can return EGL_NO_CONTEXT.
        return new Context();
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
        return new EGLSurface() {};
    }

    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // One field shared by all threads, ignoring read surface and context, unlike EGL, whose
        // current context and surfaces are per thread.
        currentSurface = draw;
        return true;
    }

    /** The engine makes one surface current for drawing and reading alike. */
    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) { return currentSurface; }

    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4" : name == EGL_VENDOR ? "stand-in" : "";
    }

    /**
     * Always EGL_SUCCESS, whereas EGL returns the calling thread's last error.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }

    // Not called by the project.
    public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) { throw new UnsupportedOperationException(); }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) { throw new UnsupportedOperationException(); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) { throw new UnsupportedOperationException(); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) { throw new UnsupportedOperationException(); }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { throw new UnsupportedOperationException(); }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { throw new UnsupportedOperationException(); }
    public boolean eglReleaseThread() { throw new UnsupportedOperationException(); }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { throw new UnsupportedOperationException(); }
    public boolean eglWaitGL() { throw new UnsupportedOperationException(); }
    public boolean eglWaitNative(int engine, Object bindTarget) { throw new UnsupportedOperationException(); }
    public EGLContext eglGetCurrentContext() { throw new UnsupportedOperationException(); }
    public EGLDisplay eglGetCurrentDisplay() { throw new UnsupportedOperationException(); }
}
