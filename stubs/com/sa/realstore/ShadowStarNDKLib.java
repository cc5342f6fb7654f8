/*
 * Stand-in for the native engine library's side of StarNDKLib: a Robolectric shadow of the natives
 * that the jobs call, recorded in ShadowStarNDKEngine.CALLS like the engine's other calls.
 */
package com.sa.realstore;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StarNDKLib.class)
public class ShadowStarNDKLib {
    @Implementation protected static void init(int width, int height) { ShadowStarNDKEngine.record("init", width, height); }
    @Implementation protected static void step() { ShadowStarNDKEngine.record("step"); }

    @Implementation
    protected static void SetByteArray(byte[] byArray, int byteLen) {
        ShadowStarNDKEngine.record("SetByteArray", byteLen, Arrays.copyOf(byArray, byteLen));
    }
}
