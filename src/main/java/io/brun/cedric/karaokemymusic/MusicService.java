/*
 * Runs the app's media browser service. In onCreate it builds the library, the media session, the
 * AudioPlayer and the PlaybackManager. It answers browse requests from the library and turns
 * session callbacks into queue moves and playback calls. A controller on its own session watches
 * state and metadata changes to keep a foreground notification in step. The SongStore is given
 * this service so catalog changes on disk can reload the library and notify subscribed browsers;
 * onDestroy undoes that link and stops playback before releasing the session.
 */
package io.brun.cedric.karaokemymusic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.audio.AudioPlayer;
import app.audio.PlaybackManager;
import app.audio.RendererSet;
import app.audio.VolumeAudioProcessor;
import app.browser.MediaLibrary;
import app.browser.MetadataBuilder;
import app.browser.SongStore;
import app.util.Logger;
import app.util.ext.AppUtils;

import com.google.android.exoplayer2.PlaybackParameters;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;
import io.brun.cedric.karaokemymusic.ui.NowPlayingActivity;

import java.util.List;

/**
 * The media browser service: serves the song library under the root "__ROOT__" and owns the
 * media session, whose transport controls and custom actions drive playback through the
 * PlaybackManager.
 */
public class MusicService extends MediaBrowserServiceCompat {

    public static final String TAG = Logger.makeLogTag(MusicService.class);

    /**
     * The only root; every client gets it, and children are looked up under it.
     */
    public static final String MEDIA_ID_ROOT = "__ROOT__";
    /**
     * Intent action for onStartCommand; with CMD_NAME set to CMD_PAUSE it pauses playback.
     */
    public static final String ACTION_CMD = "io.example.karaokemymusic.ACTION_CMD";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_PAUSE = "CMD_PAUSE";
    /**
     * Custom session actions handled by onCustomAction, which lists the extras each one reads.
     */
    public static final String ACTION_SWITCH_TRACK = "com.example.karaokemymusic.SWITCH_TRACK";
    public static final String ACTION_CHANGE_VOLUME = "com.example.karaokemymusic.CHANGE_VOLUME";
    public static final String ACTION_CHANGE_PLAYBACK_PARAMETERS =
            "com.example.karaokemymusic.CHANGE_PLAYBACK_PARAMETERS";

    /**
     * All of these are set in onCreate and used by the session callbacks, so none is ready before
     * then.
     */
    public MediaLibrary mediaLibrary;
    public MediaSessionCompat session;
    public AudioPlayer audioPlayer;
    public PlaybackManager playbackManager;
    /**
     * A controller on the service's own session, used only to read state and metadata for the
     * notification.
     */
    public MediaControllerCompat controller;

    /**
     * Channel for the playback notification; the single notification id means each update replaces
     * the last one.
     */
    public static final String NOTIFICATION_CHANNEL = "now_playing";
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");

        mediaLibrary = new MediaLibrary(new MetadataBuilder(this), this);

        // The session must exist before the PlaybackManager, whose constructor reads
        // service.session.
        session = new MediaSessionCompat(this, "MusicService");
        // Publishing the token lets browsers that connect to this service get a controller for the
        // session.
        setSessionToken(session.getSessionToken());
        // A system's now-playing entry opens the player of the device's kind.
        session.setSessionActivity(PendingIntent.getActivity(this, 0,
                new Intent(this, NowPlayingActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // The callback is registered before the first playback state is set, so that initial state
        // already runs updateNotification; with no metadata yet, this leaves the service out of
        // the foreground.
        controller = new MediaControllerCompat(this, session.getSessionToken());
        controller.registerCallback(notificationUpdater);

        // The player comes before the manager, which makes itself the player's callback and builds
        // the queue.
        audioPlayer = new AudioPlayer(this, mediaLibrary);
        playbackManager = new PlaybackManager(this, mediaLibrary, audioPlayer);
        // The session callback is set only once playbackManager exists, since every transport call
        // goes through it.
        session.setCallback(new SessionCallback());
        // Publishes a first state at position 0, so controllers see the allowed actions before any
        // song plays.
        playbackManager.updatePlaybackState(null, 0L);

        // The song store tells this service when the catalog on disk changes.
        SongStore.INSTANCE.musicService = this;
    }

    /**
     * Handles the pause command sent by the player when audio becomes noisy.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so the intent is
        // checked before it is read.
        if (startIntent != null && ACTION_CMD.equals(startIntent.getAction())
                && CMD_PAUSE.equals(startIntent.getStringExtra(CMD_NAME))) {
            audioPlayer.pause();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // The store is cleared only if it still points here, so a newer instance is not unhooked
        // when an older one is destroyed.
        if (SongStore.INSTANCE.musicService == this) {
            SongStore.INSTANCE.musicService = null;
        }
        // Playback stops while the session is still alive, so the final STOPPED state reaches it
        // before release.
        playbackManager.handleStopRequest(null);
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client package is accepted and given the same root, with no extras.
        return new BrowserRoot(MEDIA_ID_ROOT, null);
    }

    /**
     * Sends the library's songs; the library is read from disk first if it has not been loaded.
     */
    @Override
    public void onLoadChildren(final String parentMediaId,
                               final Result<List<MediaBrowserCompat.MediaItem>> result) {
        if (mediaLibrary.loaded) {
            result.sendResult(mediaLibrary.getGenreItems(parentMediaId));
        } else {
            // Detaching lets the result be sent after onLoadChildren returns; the items are sent
            // once the load ends, whether or not it succeeded.
            result.detach();
            mediaLibrary.load(new MediaLibrary.LibraryLoadCallback() {
                @Override
                public void onLoaded(boolean success, int nbItems) {
                    result.sendResult(mediaLibrary.getGenreItems(parentMediaId));
                }
            });
        }
    }

    /**
     * Reloads the library from disk, then has subscribed browsers reload the root and each given
     * media id.
     */
    public void catalogHasChanged(final List<String> mediaIds) {
        // Browsers are told only after the reload completes, so what they fetch reflects the new
        // catalog.
        mediaLibrary.load(new MediaLibrary.LibraryLoadCallback() {
            @Override
            public void onLoaded(boolean success, int nbItems) {
                // The root is always refreshed, then each given id; browsers not subscribed to an
                // id get no reload for it.
                notifyChildrenChanged(MEDIA_ID_ROOT);
                for (String mediaId : mediaIds) {
                    notifyChildrenChanged(mediaId);
                }
            }
        });
    }

    /** Keeps the notification in step with the session's song and state. */
    public final MediaControllerCompat.Callback notificationUpdater = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateNotification();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateNotification();
        }
    };

    /**
     * While a song plays or is paused, shows its title and artist in a notification and keeps this
     * service in the foreground; tapping it opens the player screen over the catalog. Otherwise the
     * notification goes.
     */
    public void updateNotification() {
        PlaybackStateCompat state = controller.getPlaybackState();
        MediaMetadataCompat metadata = controller.getMetadata();
        // With no state at all the value counts as STATE_NONE, which removes the notification.
        int playing = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
        if (metadata == null || (playing != PlaybackStateCompat.STATE_PLAYING
                && playing != PlaybackStateCompat.STATE_PAUSED
                && playing != PlaybackStateCompat.STATE_BUFFERING)) {
            // Removing the notification along with the foreground state lets the system stop the
            // service once nothing is bound.
            stopForeground(true);
            return;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        // SINGLE_TOP reuses a player activity already on top instead of stacking another; the
        // extras ask it to open full screen on the given song.
        Intent open = new Intent(this, MusicPlayerActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("com.example.karaokemymusic.EXTRA_START_FULLSCREEN", true)
                .putExtra("com.example.karaokemymusic.CURRENT_MEDIA_DESCRIPTION", description);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists has no further effect, so this can run on
            // every update.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL, getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Request code 1 keeps this pending intent apart from the session activity's code 0, and
        // FLAG_UPDATE_CURRENT puts the newest song's extras into an existing one.
        builder.setSmallIcon(R.drawable.ic_equalizer1_white_36dp)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setContentIntent(PendingIntent.getActivity(this, 1, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Calling startForeground with the same id updates the one notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /** The player's position in milliseconds, or 0 without a player. */
    public long currentPosition() {
        return audioPlayer.player != null ? audioPlayer.player.getCurrentPosition() : 0L;
    }

    /**
     * Makes the queue's song with the given music id current, shows it and plays it; answers
     * false when the library has no such song.
     */
    public boolean playMusic(String musicId) {
        // On no match the queue and current song stay as they were, so playback continues
        // unchanged.
        if (!playbackManager.queueManager.setQueueFromMusic(musicId)) {
            Logger.warn(TAG, "No song with id ", musicId);
            return false;
        }
        // Metadata is published before playing, so the notification update fired by the new state
        // shows the new song.
        playbackManager.queueManager.updateMetadata();
        playbackManager.handlePlayRequest();
        return true;
    }

    /** Moves through the queue by amount and plays the song reached, if there is one. */
    public void skip(int amount) {
        // At either end of the queue the skip does nothing: no reload and no state change.
        if (playbackManager.queueManager.skipQueuePosition(amount)) {
            playbackManager.handlePlayRequest();
            playbackManager.queueManager.updateMetadata();
        }
    }

    /** The volume processor of a track, 1 others, 2 vocals, 3 drums, 4 piano, 5 bass. */
    public VolumeAudioProcessor trackProcessor(int track) {
        RendererSet set = audioPlayer.rendererSet;
        // No renderer set exists before the first play, so track actions sent before then are
        // ignored.
        if (set == null) {
            return null;
        }
        switch (track) {
            case 1:
                return set.audioSelector;
            case 2:
                return set.secondaryAudioSelector;
            case 3:
                return set.tertiaryAudioSelector;
            case 4:
                return set.quaternaryAudioSelector;
            case 5:
                return set.quinaryAudioSelector;
        }
        // Any other number, including 0 from a missing extra, gives null.
        return null;
    }

    /**
     * Receives the transport controls and custom actions of the controllers.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            // Plays the queue's current song; with an empty queue nothing happens.
            playbackManager.handlePlayRequest();
        }

        /**
         * A browse media id carries the song's id after its marker.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // When afterMarker gives null, the id is used as it stands.
            String musicId = AppUtils.afterMarker(mediaId);
            playMusic(musicId != null ? musicId : mediaId);
        }

        /**
         * Plays the first song whose title contains the query; an empty query matches every song.
         */
        @Override
        public void onPlayFromSearch(final String query, Bundle extras) {
            // A search that comes before the first browse waits for the library to load.
            if (!mediaLibrary.loaded) {
                mediaLibrary.load(new MediaLibrary.LibraryLoadCallback() {
                    @Override
                    public void onLoaded(boolean success, int nbItems) {
                        // The search runs after loading whether or not the load succeeded.
                        playFirstMatch(query);
                    }
                });
                return;
            }
            playFirstMatch(query);
        }

        private void playFirstMatch(String query) {
            // A null query is searched as the empty string, which plays the first song of the
            // results.
            List<MediaMetadataCompat> results = mediaLibrary.searchTitles(query != null ? query : "");
            if (results.isEmpty()) {
                Logger.warn(TAG, "No song found for ", query);
                return;
            }
            // The first result's media id goes through playMusic, so the whole library becomes the
            // queue with that song current.
            playMusic(results.get(0).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        }

        @Override
        public void onPause() {
            audioPlayer.pause();
        }

        @Override
        public void onStop() {
            playbackManager.handleStopRequest(null);
        }

        @Override
        public void onSkipToNext() {
            skip(1);
        }

        @Override
        public void onSkipToPrevious() {
            skip(-1);
        }

        @Override
        public void onSeekTo(long position) {
            // Seeks sent before any player exists are dropped and publish no state.
            if (audioPlayer.player != null) {
                audioPlayer.player.seekTo(position);
                // The state reports the position read back from the player, not the requested one.
                playbackManager.updatePlaybackState(null, currentPosition());
            }
        }

        /**
         * SWITCH_TRACK turns track "track" on or off, CHANGE_VOLUME sets track "TRACK" to volume
         * "VOLUME" (0 to 100), CHANGE_PLAYBACK_PARAMETERS sets tempo "TEMPO_CHANGE" and pitch
         * "PITCH_CHANGE" as factors. The new values are then shown in the playback state.
         */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (ACTION_SWITCH_TRACK.equals(action)) {
                VolumeAudioProcessor processor = trackProcessor(extras.getInt("track"));
                if (processor != null) {
                    // Each call flips the track, so sending the same action twice restores it.
                    processor.setEnabled(!processor.enabled);
                }
            } else if (ACTION_CHANGE_VOLUME.equals(action)) {
                VolumeAudioProcessor processor = trackProcessor(extras.getInt("TRACK"));
                if (processor != null) {
                    // A missing VOLUME extra reads as 0.
                    processor.volumePercent = extras.getInt("VOLUME");
                }
            } else if (ACTION_CHANGE_PLAYBACK_PARAMETERS.equals(action)) {
                // Missing extras default to 1.0, normal tempo or pitch; the values stay on the
                // AudioPlayer, so a player built later by handlePlayRequest gets them too.
                audioPlayer.playbackParameters = new PlaybackParameters(extras.getFloat("TEMPO_CHANGE", 1.0f),
                        extras.getFloat("PITCH_CHANGE", 1.0f));
                if (audioPlayer.player != null) {
                    audioPlayer.player.setPlaybackParameters(audioPlayer.playbackParameters);
                }
            } else {
                Logger.warn(TAG, "Unknown custom action ", action);
                // Unknown actions return before the state update, so controllers see no change.
                return;
            }
            // Every handled action republishes the state, whose extras carry the new track
            // switches, volumes, tempo and pitch.
            playbackManager.updatePlaybackState(null, currentPosition());
        }
    }
}
