package io.brun.cedric.karaokemymusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.audio.AudioPlayer;
import app.audio.PlaybackManager;
import app.browser.MediaLibrary;
import app.browser.MetadataBuilder;
import app.browser.SongStore;
import app.util.Logger;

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
        session.setCallback(playbackManager.getMediaSessionCallback());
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
            playbackManager.handlePauseRequest();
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
}
