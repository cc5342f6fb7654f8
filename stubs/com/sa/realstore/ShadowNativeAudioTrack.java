/*
 * Stand-in for the device's audio output: Robolectric's AudioTrack shadow, with the native output
 * sample rate a device reports (Robolectric answers 0, and AudioTrack then refuses the rate).
 */
package com.sa.realstore;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowNativeAudioTrack extends ShadowAudioTrack {
    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        // Every stream type gets 48000 here, while a device reports its own rate.
        return 48000;
    }
}
