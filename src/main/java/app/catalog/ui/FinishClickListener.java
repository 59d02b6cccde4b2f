/*
 * Dialog button listener that finishes the stored MusicPlayerActivity on any button click,
 * whatever button index it receives.
 */
package app.catalog.ui;

import android.content.DialogInterface;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

public class FinishClickListener implements DialogInterface.OnClickListener{

    public final MusicPlayerActivity activity;

    public FinishClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
