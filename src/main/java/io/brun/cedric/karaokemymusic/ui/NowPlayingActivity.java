/*
 * Routes to a playback screen. On creation it asks the UI mode service for the device type and
 * starts the TV playback screen or the regular music player, then finishes.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.util.Logger;

import io.brun.cedric.karaokemymusic.ui.tv.TvPlaybackActivity;

public class NowPlayingActivity extends Activity {
    public static final String TAG = Logger.makeLogTag(NowPlayingActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        final Intent intent;
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            intent = new Intent(this, TvPlaybackActivity.class);
        } else {
            intent = new Intent(this, MusicPlayerActivity.class);
        }
        startActivity(intent);
        // Finishing right away keeps this routing screen out of the back stack.
        finish();
    }

}
