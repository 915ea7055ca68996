/*
 * Names the playback states; InterstitialTest sends one by its name().
 */
package com.lorberen.kamusbahasainggriskosakata;

public class AudioPlayback {
    public enum PlaybackState {
        Playing, Paused, Stopped
    }
}
