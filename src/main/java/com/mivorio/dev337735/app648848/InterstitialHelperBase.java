/*
 * Holds static state for capturing an audio item: while awaitingAudio is set, AudioServiceReceiver
 * waits for a matching broadcast whose state is Paused, stores the parcelable item it carries in
 * lastAudioItem and clears the flag. The manager and receiver fields share one instance each for
 * the whole process.
 */
package com.mivorio.dev337735.app648848;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    static AudioItem lastAudioItem;
    static boolean awaitingAudio;

    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioServiceReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");

                // PlaybackState.valueOf throws when the state extra is null or names no constant,
                // so a matching broadcast must carry a valid state name.
                switch (PlaybackStates.PlaybackState.valueOf(state)) {
                    case Paused:
                        // Only the first Paused broadcast after awaitingAudio is set stores an
                        // item; later ones leave lastAudioItem unchanged.
                        if (InterstitialHelperBase.awaitingAudio) {
                            InterstitialHelperBase.lastAudioItem = intent.getParcelableExtra("");
                            InterstitialHelperBase.awaitingAudio = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
