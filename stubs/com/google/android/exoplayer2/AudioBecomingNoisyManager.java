// Stand-in for ExoPlayer's AudioBecomingNoisyManager.
package com.google.android.exoplayer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * While enabled, pauses the player when audio becomes noisy. The player is built with it off (the
 * app has its own receiver).
 */
public final class AudioBecomingNoisyManager {
    private final Context context;
    private final BroadcastReceiver receiver;
    private boolean receiverRegistered;

    public AudioBecomingNoisyManager(Context context, final Runnable onBecomingNoisy) {
        this.context = context.getApplicationContext();
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    // The callback runs at once on the receiving thread, where ExoPlayer posts it
                    // to the player's event handler.
                    onBecomingNoisy.run();
                }
            }
        };
    }

    public void setEnabled(boolean enabled) {
        if (enabled && !receiverRegistered) {
            context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            receiverRegistered = true;
        } else if (!enabled && receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
