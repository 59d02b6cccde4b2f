/*
 * Dialog button listener that does nothing on click; the ExportTask passed to its constructor is
 * not stored.
 */
package app.catalog.ui;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(SongBrowseFragment.ExportTask ownter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // just cancel dialog
    }
}
