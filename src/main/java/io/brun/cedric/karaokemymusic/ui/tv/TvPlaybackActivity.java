package io.brun.cedric.karaokemymusic.ui.tv;

import android.app.Activity;

/**
 * The TV player screen that NowPlayingActivity routes to on a television.
 */
public class TvPlaybackActivity extends Activity {
}
