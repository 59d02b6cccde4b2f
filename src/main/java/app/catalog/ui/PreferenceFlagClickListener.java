/*
 * Handles a dialog button by storing true under the given key in the supplied preferences, then
 * closes the dialog; the activity argument is accepted but not kept.
 */
package app.catalog.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

public class PreferenceFlagClickListener implements DialogInterface.OnClickListener {

    public final SharedPreferences preferences;

    public final String key;

    public PreferenceFlagClickListener(MusicPlayerActivity activity, SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, true);
        // commit() writes synchronously, so the flag is already stored when dismiss() runs.
        editor.commit();
        dialog.dismiss();
    }
}
