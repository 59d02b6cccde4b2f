/*
 * Connects a MediaBrowserCompat to MusicService while the screen is started, and drives the views
 * from a MediaControllerCompat built once the connection is made. onStart connects;
 * connectionCallback then creates the controller and registers controllerCallback, which writes
 * the title, the artist and the button icon. onStop unregisters, drops the controller and
 * disconnects, so each start builds a fresh controller.
 */
package io.brun.cedric.karaokemymusic.ui.tv;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.R;

/**
 * The TV player screen that NowPlayingActivity routes to on a television: the current song's
 * title and artist, and one button that pauses and resumes it.
 */
public class TvPlaybackActivity extends Activity {

    public MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat controller;
    public TextView titleView;
    public TextView artistView;
    public ImageButton playPauseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_playback);
        titleView = findViewById(R.id.tv_title);
        artistView = findViewById(R.id.tv_artist);
        playPauseButton = findViewById(R.id.tv_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is null before the connection is made and after onStop, so a
                // click at those times does nothing.
                if (controller == null) {
                    return;
                }
                PlaybackStateCompat state = controller.getPlaybackState();
                // A null state counts as not playing, so play is sent.
                if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    controller.getTransportControls().pause();
                } else {
                    controller.getTransportControls().play();
                }
            }
        });
        // connectionCallback is a field initialiser, so it is already set when onCreate runs.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MusicService.class), connectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        mediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering before the controller is dropped keeps callbacks from touching the views
        // after stop.
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }
        mediaBrowser.disconnect();
    }

    public final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    controller = new MediaControllerCompat(TvPlaybackActivity.this,
                            mediaBrowser.getSessionToken());
                    // Registers the controller on the activity, so
                    // MediaControllerCompat.getMediaController for this activity returns it.
                    MediaControllerCompat.setMediaController(TvPlaybackActivity.this, controller);
                    controller.registerCallback(controllerCallback);
                    // The callbacks fire only on later changes, so the current metadata and state
                    // are pushed once here to fill the views.
                    controllerCallback.onMetadataChanged(controller.getMetadata());
                    controllerCallback.onPlaybackStateChanged(controller.getPlaybackState());
                }
            };

    public final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata leaves the previous title and artist on screen.
            if (metadata != null) {
                MediaDescriptionCompat description = metadata.getDescription();
                titleView.setText(description.getTitle());
                artistView.setText(description.getSubtitle());
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Shows the pause icon while playing and the play icon otherwise, including when the
            // state is null.
            boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
            playPauseButton.setImageResource(playing ? R.drawable.ic_v_pause_white_48dp
                    : R.drawable.ic_v_play_arrow_white_48dp);
        }
    };
}
