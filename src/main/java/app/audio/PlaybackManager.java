/*
 * Connects the play queue to the AudioPlayer and mirrors the result on the media session.
 * handlePlayRequest takes the queue's current song and asks for audio focus. It loads the song
 * into the player only when it differs from the loaded source. handleStopRequest tears playback
 * down. Both leave the session's state to updatePlaybackState, which also publishes the transport
 * actions the queue allows, plus the per-track mix, tempo and pitch, as extras. The manager
 * registers itself as the player's callback when built, so the player's reports come back here.
 */
package app.audio;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.brun.cedric.karaokemymusic.MusicService;

import app.browser.MediaLibrary;

/**
 * Plays the queue's current song through the AudioPlayer and shows the playback state on the
 * service's media session. The AudioPlayer reports player state changes, errors and the end of a
 * song here.
 */
public class PlaybackManager implements RendererCallback.Listener {

    /**
     * The service's session, on which every playback state built here is set.
     */
    public final MediaSessionCompat session;
    public final AudioPlayer audioPlayer;
    /**
     * Built here over the same library and session, so the queue publishes metadata to the session
     * this manager publishes state to.
     */
    public final QueueManager queueManager;

    public PlaybackManager(MusicService service, MediaLibrary mediaLibrary, AudioPlayer audioPlayer) {
        this.session = service.session;
        this.audioPlayer = audioPlayer;
        this.queueManager = new QueueManager(mediaLibrary, service.session);
        // From here on the player's callback field points at this manager, replacing any earlier
        // one.
        audioPlayer.callback = this;
    }

    /**
     * Plays the current song: takes audio focus, builds the player on first use, loads the song
     * when it is not the one loaded, and starts playing once focus allows.
     */
    public void handlePlayRequest() {
        MediaMetadataCompat current = queueManager.getCurrentMusic();
        // With an empty queue, or an index outside it, there is nothing to play, and the player
        // and focus are left untouched.
        if (current == null) {
            return;
        }
        AudioPlayer ap = audioPlayer;
        // The request is recorded on the player even when loading below is skipped.
        ap.playRequested = true;
        int focus = ap.audioManager.requestAudioFocus(ap.focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // A granted request is stored as 2 and any other answer as 0; applyAudioFocus at the end
        // works from this value.
        ap.audioFocusState = focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? 2 : 0;

        // The multichannel file when there is one, else the song's own file
        String source = current.getString("__SOURCE__");
        // Loading is skipped when the same source is already in the player, so a play after pause
        // resumes at its position instead of restarting; pressing play twice on one song loads it
        // once.
        if (ap.player == null || !source.equals(ap.sourceUri)) {
            ap.release(false);
            ap.sourceUri = source;
            // A player is built only when none exists at this point; otherwise the existing one is
            // handed the new item.
            if (ap.player == null) {
                ap.rendererSet = new RendererSet(ap.context);
                ap.player = new SimpleExoPlayer.Builder(ap.context, ap.rendererSet)
                        .setTrackSelector(new AudioTrackSelector())
                        .build();
                ap.player.addListener(ap.playerListener);
                // Tempo and pitch chosen before any player existed are kept on the AudioPlayer and
                // applied to each new player here.
                if (ap.playbackParameters != null) {
                    ap.player.setPlaybackParameters(ap.playbackParameters);
                }
            }
            ap.player.setMediaItem(MediaItem.fromUri(source));
            ap.player.prepare();
            ap.wifiLock.acquire();
        }
        // Runs on both paths, so a song already loaded is also started or held according to the
        // current focus.
        ap.applyAudioFocus();
    }

    /**
     * Stops playing, gives up audio focus and releases the player; the session then shows
     * STOPPED, or ERROR with the given message.
     */
    public void handleStopRequest(String withError) {
        AudioPlayer ap = audioPlayer;
        // The position is read before pause and release, so the STOPPED or ERROR state reports
        // where playback was; without a player it is 0.
        long position = ap.player != null ? ap.player.getCurrentPosition() : 0L;
        ap.pause();
        ap.audioManager.abandonAudioFocus(ap.focusListener);
        // Focus state goes back to 0, the same value handlePlayRequest stores for a refused
        // request.
        ap.audioFocusState = 0;
        ap.release(true);
        updatePlaybackState(withError, position);
    }

    /**
     * Shows the player's state at the given position (ms) on the session, or ERROR with the
     * message when error is not null. The extras carry the duration, each track's switch and
     * volume (track1 to track5, volume_track1 to volume_track5), tempo and pitch.
     */
    public void updatePlaybackState(String error, long position) {
        AudioPlayer ap = audioPlayer;
        // The player's own state is the default; an error message replaces it with STATE_ERROR
        // below.
        int state = ap.getPlaybackState();

        // These actions are offered in every state, so controllers can always toggle, pick a song
        // or seek.
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_SEEK_TO;
        actions |= ap.isPlaying() ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY;
        // Skip actions follow the queue bounds: with 3 songs, index 0 offers only next, index 1
        // both, and index 2 only previous.
        if (queueManager.currentIndex > 0) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (queueManager.currentIndex + 1 < queueManager.queue.size()) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(actions);
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            state = PlaybackStateCompat.STATE_ERROR;
        }

        Bundle extras = new Bundle();
        // Durations of 0 or less, as while nothing is loaded or the length is not yet known, are
        // left out of the extras.
        if (ap.player != null && ap.player.getDuration() > 0) {
            extras.putLong("duration", ap.player.getDuration());
        }
        RendererSet set = ap.rendererSet;
        // Track extras appear only once a renderer set has been built, which happens with the
        // first player.
        if (set != null) {
            // Tracks are listed in the order MusicService.trackProcessor numbers them, so track1
            // here is the processor that custom actions address as 1.
            VolumeAudioProcessor[] tracks = {set.audioSelector, set.secondaryAudioSelector,
                    set.tertiaryAudioSelector, set.quaternaryAudioSelector, set.quinaryAudioSelector};
            for (int i = 0; i < tracks.length; i++) {
                extras.putBoolean("track" + (i + 1), tracks[i].enabled);
                extras.putInt("volume_track" + (i + 1), tracks[i].volumePercent);
            }
        }
        // Without playback parameters the reported speed is normal speed, and no tempo or pitch
        // extras are sent.
        float speed = 1.0f;
        if (ap.playbackParameters != null) {
            speed = ap.playbackParameters.speed;
            extras.putFloat("tempo", ap.playbackParameters.speed);
            extras.putFloat("pitch", ap.playbackParameters.pitch);
        }
        // Stamping the state with elapsedRealtime lets controllers advance the position themselves
        // at the given speed; at speed 1.5, 2000 ms after a report at 10000 they show 13000.
        stateBuilder.setState(state, position, speed, SystemClock.elapsedRealtime());
        stateBuilder.setExtras(extras);
        session.setPlaybackState(stateBuilder.build());
    }
}
