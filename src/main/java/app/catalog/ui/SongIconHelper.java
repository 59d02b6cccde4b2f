/*
 * Holds the views of one song row and provides static helpers that work out a song's display state
 * and the icon for it. getSongState combines the media item's playable flag, the LocalSong
 * metadata loaded from disk and the media controller's playback state into one code, and
 * getStateIcon turns that code into a tinted drawable. The tint lists are static and shared,
 * loaded on the first icon request.
 */
package app.catalog.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browser.SongStore;
import app.util.Logger;
import app.util.ext.AppUtils;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.IOException;

public class SongIconHelper
{
    public static final String logTag = Logger.makeLogTag(SongIconHelper.class);

    /**
     * These row views are set from outside; showDuration reads durationView from the instance it
     * is given.
     */
    public ImageView iconView;
    public ProgressBar loadingBar;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public TextView titleView;
    public TextView subtitleView;
    public TextView durationView;

    // states: 0 none, 1 ready, 2 paused, 3 playing, 4 waiting, 5 failed, 6 fatal error
    public static Drawable getStateIcon(
            Context ctx,
            int state) {
        Drawable stateIcon = null;
        // Tints are loaded lazily when either of these two is missing; errorTint is not checked.
        if( notPlayingTint == null ||
                playingTint == null )
            loadTints(ctx);

        // Codes 0, 5 and 6, and any other value, have no case, so those states return null.
        switch( state ) {

            case 4:
                stateIcon = ctx.getDrawable(R.drawable.ic_clock);
                stateIcon.setTintList(notPlayingTint);
                break;
            case 2:
                stateIcon = ctx.getDrawable(R.drawable.ic_ok);
                stateIcon.setTintList(playingTint);
                break;
            case 3:
                AnimationDrawable animationDrawable =
                        (AnimationDrawable) ctx.getDrawable(R.drawable.ic_equalizer_white_36dp);
                stateIcon = animationDrawable;
                stateIcon.setTintList(playingTint);
                // The equalizer animation starts as soon as the drawable is created, so the icon
                // animates for a playing song.
                animationDrawable.start();
                break;
            case 1:
                stateIcon = ctx.getDrawable(R.drawable.ic_v_play_arrow_white_48dp);
                stateIcon.setTintList(notPlayingTint);
        }
        return stateIcon;
    }

    /**
     * Shared by every row, so the first context passed to loadTints decides the colours for all of
     * them.
     */
    public static ColorStateList notPlayingTint;
    public static ColorStateList playingTint;
    public static ColorStateList errorTint;

    public static int getSongState(Activity a, MediaBrowserCompat.MediaItem item)
    {
        // read the metadata
        LocalSong song;
        try {
            // The song is looked up by its media URI string; on IOException song stays null and
            // the status comes only from the playback check below.
            song = SongStore.INSTANCE.loadSong(a.getFilesDir(), item.getDescription().getMediaUri().toString());
        } catch (IOException e) {
            Log.e(logTag, "Loading song from hash:" + item.getMediaId(), e);
            song = null;
        }

        // info from media browser, then from metadata, taking downloaded into account

        int status = 0;

        // Items that are not playable always return 0.
        if( item.isPlayable() )
        {
            if( song != null && song.isAvailable() )
                status= 1;
            else
            if( song != null )
            {
                // Error code 0 means waiting (4), code 3 means fatal (6), and any other code means
                // failed (5).
                if( song.getError() == 0)
                    status= 4;
                else if( song.getError() == 3)
                    status = 6;
                else
                    status = 5;
            }

            // The controller's state overrides the metadata for the current item, so an available
            // song (1) that is playing becomes 3, and with no controller it becomes 0.
            if (AppUtils.isCurrentMediaItem(a, item))
                status = getPlaybackStateCode(a);
        }
        return status;
    }

    /**
     * Maps the controller state to the same codes: playing 3, paused 2, any other non-error state
     * 4, and no controller, no state or an error state 0.
     */
    public static int getPlaybackStateCode(Activity a) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(a);
        if( controller == null )
            return 0;
        PlaybackStateCompat stateCompat = controller.getPlaybackState();
        if ( stateCompat != null && stateCompat.getState() != PlaybackStateCompat.STATE_ERROR)
        {
            if (stateCompat.getState() == PlaybackStateCompat.STATE_PLAYING) {
                return 3;
            }
            else if (stateCompat.getState() == PlaybackStateCompat.STATE_PAUSED) {
                return 2;
            }
            else
                return 4;

        }
        return 0;
    }

    public static void loadTints(Context context)
    {
        notPlayingTint = ColorStateList.valueOf(context.getResources().getColor(R.color.media_item_icon_not_playing));
        playingTint = ColorStateList.valueOf(context.getResources().getColor(R.color.media_item_icon_playing));
        errorTint = ColorStateList.valueOf(context.getResources().getColor(R.color.error_message_background));
    }

    /**
     * Appends the length only when duration exceeds 60, treating it as seconds and rounding up by
     * one whole minute: 150 gives 150/60+1 = 3, and 120 also gives 3.
     */
    public static void showDuration(SongIconHelper vh, long duration)
    {
        if( duration > 60 )
            vh.durationView.setText(vh.durationView.getText() + " - " + (duration /60+1) + " min." );
    }
}
