// Stand-in for ExoPlayer's StreamVolumeManager: follows the music stream volume.
package com.google.android.exoplayer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class StreamVolumeManager {
    /** The application context the receiver is registered with. */
    public final Context applicationContext;
    private final AudioManager audioManager;
    public int volume;
    /** The registered volume receiver, null once unregistered. */
    public VolumeChangeReceiver receiver;

    public StreamVolumeManager(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
        this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        VolumeChangeReceiver receiver = new VolumeChangeReceiver();
        applicationContext.registerReceiver(receiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        this.receiver = receiver;
    }

    public final class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stored volume changes; ExoPlayer's receiver also tracks muting and tells
            // its listener when either changes.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }
}
