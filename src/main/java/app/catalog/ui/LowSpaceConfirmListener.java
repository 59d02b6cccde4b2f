/*
 * Starts the export anyway once the low-space warning is accepted. It builds an ExportTask on the
 * parent listener's fragment, using the row views and URI captured when the warning opened and the
 * parent's track list as it is at that moment.
 */
package app.catalog.ui;

import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LowSpaceConfirmListener implements DialogInterface.OnClickListener {
    public final ProgressBar progressBar;
    public final TextView statusText;
    /**
     * Holds the media URI string rather than a file path; ExportTask passes it to
     * SongStore.loadSong.
     */
    public final String songPath;
    public final ExportConfirmListener parent;

    public LowSpaceConfirmListener(
            ExportConfirmListener exportConfirmListener, ProgressBar progressBar, TextView statusText, String songPath) {
        this.parent = exportConfirmListener;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.songPath = songPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.new ExportTask(
                progressBar, statusText, songPath, parent.trackIds,
                parent.activity.getApplicationContext()).execute();
    }
}
