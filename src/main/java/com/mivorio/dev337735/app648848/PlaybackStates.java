/*
 * Groups the playback state enum; name() gives the text that is matched against broadcasts.
 */
package com.mivorio.dev337735.app648848;

public final class PlaybackStates {
    /** Playback states by the names the audio service broadcasts. */
    public enum PlaybackState {
        Paused
    }
}
