/*
 * Stand-in for the device's GL. EGL10.EGL_NO_CONTEXT creates one; the framework's calls native code.
 * The contexts that EGLImpl creates answer GL themselves, so it needs no members.
 */
package com.google.android.gles_jni;

/**
 * Implements no GL interface, unlike the framework's GLImpl.
 */
public class GLImpl {
}
