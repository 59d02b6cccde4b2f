/*
 * Shows a TV grid of media items from MusicService, owning the MediaBrowserCompat connection and
 * offering it through getMediaBrowser. onCreate reads the media id and title from the launching
 * intent and builds the browser; onStart connects and onStop disconnects. When the connection
 * completes, the callback gives the activity a MediaControllerCompat for the session, then moves
 * the grid fragment's subscription to the requested id, or to the root, and sets the fragment's
 * title.
 */
package io.brun.cedric.karaokemymusic.ui.tv;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.catalog.ui.MediaBrowserProvider;
import app.util.Logger;
import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.R;

/**
 * An activity showing a vertical grid of media items.
 */
public class TvVerticalGridActivity extends FragmentActivity implements MediaBrowserProvider {

    public static final String TAG = Logger.makeLogTag(TvVerticalGridActivity.class);

    public MediaBrowserCompat mediaBrowser;
    public String mediaId;
    public String browseTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_vertical_grid);

        // Both extras are null when absent; a null media id makes the connect callback browse the
        // root.
        mediaId = this.getIntent().getStringExtra("org.example.karaokemymusic.MEDIA_ID");
        browseTitle = this.getIntent().getStringExtra("org.example.karaokemymusic.BROWSE_TITLE");

        getWindow().setBackgroundDrawableResource(R.drawable.bg);

        // connectionCallback is a field initialiser, so it is already set when onCreate runs.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MusicService.class), connectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connected only between onStart and onStop, so onConnected runs again after each restart.
        mediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaBrowser.disconnect();
    }

    public final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    mediaBrowser.getSessionToken();

                    MediaControllerCompat mediaController = new MediaControllerCompat(
                            TvVerticalGridActivity.this, mediaBrowser.getSessionToken());
                    MediaControllerCompat.setMediaController(
                            TvVerticalGridActivity.this, mediaController);

                    TvVerticalGridFragment fragment = (TvVerticalGridFragment)
                                getSupportFragmentManager().findFragmentById(R.id.vertical_grid_fragment);
                    // Move the fragment's subscription to the requested media id, or to the root when none was given
                    String newMediaId = mediaId != null ? mediaId : mediaBrowser.getRoot();
                    // TextUtils.equals counts two nulls as equal; resubscribing only on change
                    // keeps a reconnect from subscribing to the same id twice.
                    if (!TextUtils.equals(fragment.mediaId, newMediaId)) {
                        MediaBrowserCompat browser = fragment.mediaBrowserProvider.getMediaBrowser();
                        String oldMediaId = fragment.mediaId;
                        // The old subscription is dropped first so its children stop reaching the
                        // fragment's callback.
                        if (oldMediaId != null) {
                            browser.unsubscribe(oldMediaId);
                        }
                        if (newMediaId == null) {
                            newMediaId = browser.getRoot();
                        }
                        // Stored before subscribing, so the next connect compares against this id.
                        fragment.mediaId = newMediaId;
                        browser.subscribe(newMediaId, fragment.subscriptionCallback);
                    }
                    fragment.setTitle(browseTitle);
                }

                @Override
                public void onConnectionFailed() {
                }

                @Override
                public void onConnectionSuspended() {
                    // Clears the controller tied to the lost session.
                    MediaControllerCompat.setMediaController(TvVerticalGridActivity.this, null);
                }
            };

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mediaBrowser;
    }
}
