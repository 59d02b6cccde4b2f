/*
 * Dialog button listener that, on any button click, passes the stored item list to the owning
 * ExportTask's shareExportedFiles; which button was pressed is ignored.
 */
package app.catalog.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

public class ListConfirmListener implements DialogInterface.OnClickListener {

    public final SongBrowseFragment.ExportTask owner;
    public final ArrayList items;

    public ListConfirmListener( SongBrowseFragment.ExportTask owner, ArrayList items ) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.shareExportedFiles(items);
    }
}
