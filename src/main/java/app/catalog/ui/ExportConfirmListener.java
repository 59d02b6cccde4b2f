/*
 * Handles the OK button of the export track picker. It compares the usable space in the app cache
 * directory with the number of chosen tracks. With enough space it starts the fragment's
 * ExportTask at once; otherwise it shows a low-space warning. The fields are public so
 * LowSpaceConfirmListener can reuse the fragment, activity and track list once that warning is
 * accepted.
 */
package app.catalog.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.brun.cedric.karaokemymusic.R;

import java.util.List;

public class ExportConfirmListener implements DialogInterface.OnClickListener {
    public final SongBrowseFragment fragment;
    public final Activity activity;
    public final View itemView;
    public final MediaBrowserCompat.MediaItem item;
    /**
     * This is the same list object the picker's checkbox listener edits, so it holds the indices
     * checked when OK is pressed, not those checked when this listener was built.
     */
    public final List trackIds;

    public ExportConfirmListener(SongBrowseFragment songBrowseFragment,
                          View view, MediaBrowserCompat.MediaItem mediaItem, Activity activity, List selectedTracks) {
        this.fragment = songBrowseFragment;
        itemView = view;
        item = mediaItem;
        this.activity = activity;
        trackIds = selectedTracks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressBar progressBar = itemView.findViewById(R.id.songProgressBar);
        TextView statusText = itemView.findViewById(R.id.songProgressText);

        // The media URI string is what ExportTask uses as the song key for SongStore.
        String mediaUri = item.getDescription().getMediaUri().toString();
        // Compared below with 6 MiB per chosen track. For example, 3 tracks need more than
        // 18,874,368 usable bytes or the warning appears. With no track chosen the threshold is 0,
        // so any usable space starts the export.
        long cacheSpace = activity.getCacheDir().getUsableSpace();

        // About 6 MB of cache space is needed per exported track
        if (cacheSpace > trackIds.size() * 6 * 1024 * 1024) {
            // The task gets the application context rather than the activity, and it reads its
            // progress views from the long-pressed row.
            fragment.new ExportTask(
                    progressBar, statusText, mediaUri, trackIds, activity.getApplicationContext()).execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.export_lowspace);
            builder.setMessage(R.string.export_lowspace_message);
            builder.P.iconId = android.R.drawable.ic_dialog_alert;
            // Accepting passes this listener, the row's views and the URI on, so the same export
            // runs despite the warning; declining does nothing.
            builder.setPositiveButton(android.R.string.yes, new LowSpaceConfirmListener(
                    this, progressBar, statusText, mediaUri
            ));
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { }
            });
            builder.create().show();
        }
    }
}
