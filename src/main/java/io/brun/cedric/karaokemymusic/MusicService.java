package io.brun.cedric.karaokemymusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.audio.AudioPlayer;
import app.audio.PlaybackManager;
import app.audio.RendererSet;
import app.audio.VolumeAudioProcessor;
import app.browser.MediaLibrary;
import app.browser.MetadataBuilder;
import app.browser.SongStore;
import app.util.Logger;
import app.util.ext.AppUtils;

import b.d.b.b.i1;

import java.util.List;

/**
 * The media browser service: serves the song library under the root "__ROOT__" and owns the
 * media session, whose transport controls and custom actions drive playback through the
 * PlaybackManager.
 */
public class MusicService extends MediaBrowserServiceCompat {

    public static final String TAG = Logger.makeLogTag(MusicService.class);

    public static final String MEDIA_ID_ROOT = "__ROOT__";
    public static final String ACTION_CMD = "io.example.karaokemymusic.ACTION_CMD";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_PAUSE = "CMD_PAUSE";
    public static final String ACTION_SWITCH_TRACK = "com.example.karaokemymusic.SWITCH_TRACK";
    public static final String ACTION_CHANGE_VOLUME = "com.example.karaokemymusic.CHANGE_VOLUME";
    public static final String ACTION_CHANGE_PLAYBACK_PARAMETERS =
            "com.example.karaokemymusic.CHANGE_PLAYBACK_PARAMETERS";

    public MediaLibrary mediaLibrary;
    public MediaSessionCompat session;
    public AudioPlayer audioPlayer;
    public PlaybackManager playbackManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");

        mediaLibrary = new MediaLibrary(new MetadataBuilder(this), this);

        session = new MediaSessionCompat(this, "MusicService");
        setSessionToken(session.getSessionToken());

        audioPlayer = new AudioPlayer(this, mediaLibrary);
        playbackManager = new PlaybackManager(this, mediaLibrary, audioPlayer);
        session.setCallback(new SessionCallback());
        playbackManager.updatePlaybackState(null, 0L);

        // The song store tells this service when the catalog on disk changes.
        SongStore.INSTANCE.musicService = this;
    }

    /**
     * Handles the pause command sent by the player when audio becomes noisy.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null && ACTION_CMD.equals(startIntent.getAction())
                && CMD_PAUSE.equals(startIntent.getStringExtra(CMD_NAME))) {
            audioPlayer.pause();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        if (SongStore.INSTANCE.musicService == this) {
            SongStore.INSTANCE.musicService = null;
        }
        playbackManager.handleStopRequest(null);
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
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
        mediaLibrary.load(new MediaLibrary.LibraryLoadCallback() {
            @Override
            public void onLoaded(boolean success, int nbItems) {
                notifyChildrenChanged(MEDIA_ID_ROOT);
                for (String mediaId : mediaIds) {
                    notifyChildrenChanged(mediaId);
                }
            }
        });
    }

    /** The player's position in milliseconds, or 0 without a player. */
    public long currentPosition() {
        return audioPlayer.player != null ? audioPlayer.player.m() : 0L;
    }

    /**
     * Makes the queue's song with the given music id current, shows it and plays it; answers
     * false when the library has no such song.
     */
    public boolean playMusic(String musicId) {
        if (!playbackManager.queueManager.setQueueFromMusic(musicId)) {
            Logger.warn(TAG, "No song with id ", musicId);
            return false;
        }
        playbackManager.queueManager.updateMetadata();
        playbackManager.handlePlayRequest();
        return true;
    }

    /** Moves through the queue by amount and plays the song reached, if there is one. */
    public void skip(int amount) {
        if (playbackManager.queueManager.skipQueuePosition(amount)) {
            playbackManager.handlePlayRequest();
            playbackManager.queueManager.updateMetadata();
        }
    }

    /** The volume processor of a track, 1 others, 2 vocals, 3 drums, 4 piano, 5 bass. */
    public VolumeAudioProcessor trackProcessor(int track) {
        RendererSet set = audioPlayer.rendererSet;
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
        return null;
    }

    /**
     * Receives the transport controls and custom actions of the controllers.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            playbackManager.handlePlayRequest();
        }

        /**
         * A browse media id carries the song's id after its marker.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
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
                        playFirstMatch(query);
                    }
                });
                return;
            }
            playFirstMatch(query);
        }

        private void playFirstMatch(String query) {
            List<MediaMetadataCompat> results = mediaLibrary.searchTitles(query != null ? query : "");
            if (results.isEmpty()) {
                Logger.warn(TAG, "No song found for ", query);
                return;
            }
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
            if (audioPlayer.player != null) {
                audioPlayer.player.seekTo(position);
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
                    processor.setEnabled(!processor.enabled);
                }
            } else if (ACTION_CHANGE_VOLUME.equals(action)) {
                VolumeAudioProcessor processor = trackProcessor(extras.getInt("TRACK"));
                if (processor != null) {
                    processor.volumePercent = extras.getInt("VOLUME");
                }
            } else if (ACTION_CHANGE_PLAYBACK_PARAMETERS.equals(action)) {
                audioPlayer.playbackParameters = new i1(extras.getFloat("TEMPO_CHANGE", 1.0f),
                        extras.getFloat("PITCH_CHANGE", 1.0f));
                if (audioPlayer.player != null) {
                    audioPlayer.player.setPlaybackParameters(audioPlayer.playbackParameters);
                }
            } else {
                Logger.warn(TAG, "Unknown custom action ", action);
                return;
            }
            playbackManager.updatePlaybackState(null, currentPosition());
        }
    }
}
