// Stand-in for ExoPlayer's StreamVolumeManager: follows the music stream volume.
package b.d.b.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class w1 {
    /** The application context the receiver is registered with. */
    public final Context a;
    private final AudioManager audioManager;
    public int volume;
    /** The registered volume receiver, null once unregistered. */
    public c_2 e;

    public w1(Context context) {
        this.a = context.getApplicationContext();
        this.audioManager = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        c_2 receiver = new c_2();
        a.registerReceiver(receiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        this.e = receiver;
    }

    /** VolumeChangeReceiver */
    public final class c_2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }
}
