/*
 * Gives every screen the shared toolbar menu and, on demand, a MediaBrowserCompat bound to
 * MusicService. getMediaBrowser creates the browser lazily. Its connection follows the activity's
 * started state: onStart connects it and onStop disconnects it. On each connection a
 * MediaControllerCompat is installed for the activity, and then the playPendingSearch and
 * scheduleRatingPrompt hooks run in that order for subclasses to fill.
 */
package app.catalog.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import io.brun.cedric.karaokemymusic.MusicService;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.ui.HelpActivity;
import io.brun.cedric.karaokemymusic.ui.InviteActivity;
import io.brun.cedric.karaokemymusic.ui.NewsActivity;
import io.brun.cedric.karaokemymusic.ui.ShopActivity;

/**
 * The app's one base activity: the toolbar with the menu that opens the other screens, and, for
 * the screens that ask for it, a media browser connected to MusicService while started.
 */
public class BaseActivity extends AppCompatActivity implements MediaBrowserProvider {

    /**
     * Null until a screen calls getMediaBrowser; screens that never call it never bind to the
     * service.
     */
    public MediaBrowserCompat browser;
    /**
     * True between onStart and onStop, so a browser created in that span knows to connect at once.
     */
    public boolean started = false;

    public final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    // The session token is only available once connected, so the controller cannot
                    // be made any earlier.
                    MediaControllerCompat controller = new MediaControllerCompat(
                            BaseActivity.this, browser.getSessionToken());
                    // Installed before the hooks run, so they can reach the controller through the
                    // activity.
                    MediaControllerCompat.setMediaController(BaseActivity.this, controller);
                    playPendingSearch();
                    scheduleRatingPrompt();
                }
            };

    /**
     * Installs the layout's toolbar (id toolbar) as the action bar.
     */
    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
    }

    /**
     * Made on first use and connected while the activity is started.
     */
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        if (browser == null) {
            browser = new MediaBrowserCompat(this,
                    new ComponentName(this, MusicService.class), connectionCallback, null);
            // A browser created after onStart would otherwise stay unconnected until the next
            // start, because onStart has already run.
            if (started) {
                browser.connect();
            }
        }
        return browser;
    }

    /**
     * Called once the media controller is set, on every connection.
     */
    public void playPendingSearch() {
    }

    /**
     * Called after playPendingSearch, on every connection.
     */
    public void scheduleRatingPrompt() {
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Only an existing browser is connected here; one created later connects in
        // getMediaBrowser.
        if (browser != null) {
            browser.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        if (browser != null) {
            // The next onStart connects again, and onConnected then installs a new controller.
            browser.disconnect();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            // The up button closes this screen rather than opening another one.
            case android.R.id.home:
                finish();
                return true;
            case R.id.navigation_shop:
                screen = ShopActivity.class;
                break;
            case R.id.navigation_invite:
                screen = InviteActivity.class;
                break;
            case R.id.navigation_help:
                screen = HelpActivity.class;
                break;
            case R.id.navigation_news:
                screen = NewsActivity.class;
                break;
            default:
                // Items outside the navigation menu go to the superclass.
                return super.onOptionsItemSelected(item);
        }
        // The current screen is not opened a second time.
        if (screen != getClass()) {
            startActivity(new Intent(this, screen));
        }
        return true;
    }
}
