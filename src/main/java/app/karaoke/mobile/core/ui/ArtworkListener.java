/*
 * Delivers artwork loaded by ImageLoader to the full-screen player's background view.
 */
package app.karaoke.mobile.core.ui;

import android.graphics.Bitmap;

import app.karaoke.mobile.core.ImageLoader;

import io.brun.cedric.karaokemymusic.ui.FullScreenPlayerActivity;

import java.lang.ref.WeakReference;

/**
 * Shows loaded artwork as the player's background. The player is held weakly, and the image is
 * used only while the player is not finishing and still shows the song of that artwork.
 */
public class ArtworkListener implements ImageLoader.Listener {
    /**
     * Weak, so a pending load does not keep a closed player in memory.
     */
    public final WeakReference<FullScreenPlayerActivity> activityRef;

    public ArtworkListener(FullScreenPlayerActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onImageLoaded(String uri, Bitmap bitmap) {
        FullScreenPlayerActivity activity = activityRef.get();
        // The URI check drops artwork that arrives after the player has moved on to another song's
        // icon.
        if (activity != null && !activity.isFinishing() && uri.equals(activity.iconUri)) {
            activity.backgroundImage.setImageBitmap(bitmap);
        }
    }
}
