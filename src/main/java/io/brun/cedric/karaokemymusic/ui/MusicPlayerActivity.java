/*
 * Main catalog screen: it shows the song list in a SongBrowseFragment and gates song import behind
 * storage permission, sign-in, forced upgrade, catalog capacity and a daily addition value. Picker
 * request codes 1 and 2 from addSong both end in onActivityResult, which starts AddSongTask.
 * Permission code 1 returns through onRequestPermissionsResult, which re-enters addSong. onCreate
 * initializes mobile ads, adds the banner and account-link dialog after sign-in, shows the EULA a
 * second later, starts the update check, and decides in the background whether rating may be
 * prompted. shouldShowRating then gates ratingRunnable, which runs after five idle seconds.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.browser.SessionManager;
import app.browser.SigninCallback;
import app.browser.SongStore;
import app.catalog.ui.AlbumComparator;
import app.catalog.ui.AppUpdateListener;
import app.catalog.ui.ArtistComparator;
import app.catalog.ui.BaseActivity;
import app.catalog.ui.EmptyResultListener;
import app.catalog.ui.FinishClickListener;
import app.catalog.ui.MusicPlayerSigninListener;
import app.catalog.ui.PreferenceFlagClickListener;
import app.catalog.ui.ReviewFlowListener;
import app.catalog.ui.SigninResultListener;
import app.catalog.ui.SongBrowseFragment;
import app.catalog.ui.SongIconHelper;
import app.catalog.ui.TitleComparator;
import app.util.Logger;
import app.util.PermissionUtils;

import b.d.b.c.j.a.g3;
import b.d.b.c.j.a.h2;
import b.d.b.c.j.a.i2;
import b.d.b.c.j.a.j0;
import b.d.b.c.j.a.j2;
import b.d.b.c.j.a.k2;
import b.d.b.c.j.a.o3;
import b.d.b.c.j.a.r8;
import b.d.b.c.j.a.v5;
import b.d.b.c.j.a.w5;
import b.d.b.e.a.e.f_2;
import b.d.b.e.a.g.e_2;
import b.d.b.e.a.g.h_2;
import b.d.b.e.a.i.n;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.edward.Signin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.concurrent.Executor;

import retrofit2.Response;

/**
 * Main activity for the music player.
 */
public class MusicPlayerActivity extends BaseActivity implements SongBrowseFragment.BrowseCallbacks {

    /**
     * Log tag, also used by AddSongTask.
     */
    public static final String TAG = Logger.makeLogTag(MusicPlayerActivity.class);

    /**
     * Extras of a play-from-search start intent, kept until playPendingSearch plays the query and
     * clears them, so the search plays only once.
     */
    public Bundle pendingExtras;

    /**
     * Created together with the activity on the main thread; it is used only to schedule and
     * cancel ratingRunnable.
     */
    public Handler handler = new Handler();
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays false until the background check in onCreate finishes, so scheduleRatingPrompt and
     * onUserInteraction schedule nothing before then.
     */
    public boolean shouldShowRating = false;

    /**
     * Looks for an available app update once the user is signed in.
     */
    public final void checkForAppUpdate(Signin signin) {
        Context applicationContext = getApplicationContext();
        b.d.b.e.a.a.r updateComponent;
        // The shared update component is created at most once, under a lock on its owning class,
        // and reused by later calls; the application context is preferred over the given one when
        // present.
        synchronized (b.d.b.d.a_2.class) {
            if (b.d.b.d.a_2.a_5 == null) {
                Context appContext;
                b.d.b.e.a.a.g_2 contextModule = new b.d.b.e.a.a.g_2(
                        (appContext = applicationContext.getApplicationContext()) != null
                                ? appContext : applicationContext);
                b.d.b.d.a_2.P(contextModule, b.d.b.e.a.a.g_2.class);
                b.d.b.d.a_2.a_5 = new b.d.b.e.a.a.r(contextModule);
            }
            updateComponent = b.d.b.d.a_2.a_5;
        }
        AppUpdateManager updateManager = updateComponent.f.a();
        // Only success gets a listener, which runs on the main thread; a failed lookup triggers
        // nothing here.
        Task updateInfoTask = updateManager.getAppUpdateInfo();
        AppUpdateListener listener = new AppUpdateListener(this, signin, updateManager);
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    /**
     * Adds a song to the catalog.
     *
     * @param view the clicked view, not used
     */
    public void addSong(View view) {
        // requestPermissions is asynchronous, so right after asking, the check below still sees no
        // grant and nothing else happens. The flow resumes in onRequestPermissionsResult, which
        // calls addSong again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 here is the one onRequestPermissionsResult handles; it is separate
            // from picker code 1 in onActivityResult.
            ActivityCompat.requestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS, 1);
        }
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // When not signed in, the user gets a short offline toast and nothing more.
            if (!SessionManager.getInstance(getApplicationContext()).signedIn.d()) {
                Toast.makeText(getApplicationContext(), R.string.offline_system, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Every branch that reaches the show call below sets builder; the picker branch
                // returns before it.
                AlertDialog.Builder builder = null;
                // The checks run in this order: forced upgrade, then catalog capacity, then
                // additions left today.
                if (SessionManager.getInstance(getApplicationContext()).forceUpgrade.d()) {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.need_to_upgrade_title);
                    builder.setMessage(R.string.need_to_upgrade);
                    builder.setPositiveButton(android.R.string.ok,
                            new SigninHandler() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Inside onClick, this refers to the SigninHandler, not the
                                    // activity.
                                    SessionManager.getInstance(getApplicationContext())
                                            .whenSignedIn(getApplicationContext(),
                                                    new SigninResultListener(this));
                                }
                            });
                    builder.setNegativeButton(R.string.not_now,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                } else if (SessionManager.getInstance(getApplicationContext())
                        .catalogWithinLimit.d()) {
                    // A value above 0 opens the picker; 0 or less shows the daily-limit dialog,
                    // e.g. 1 allows an import and 0 does not.
                    if (SessionManager.getInstance(getApplicationContext())
                            .todayAdditionLimit.d() > 0) {
                        // The session values are read again just before launching; if sign-in or
                        // capacity has changed, the method returns without any dialog.
                        if (!SessionManager.getInstance(getApplicationContext()).signedIn.d()
                                || !SessionManager.getInstance(getApplicationContext())
                                .catalogWithinLimit.d()) {
                            return;
                        }
                        // ACTION_OPEN_DOCUMENT is tried with request code 1; if no activity
                        // handles it, ACTION_GET_CONTENT with code 2 takes its place, and
                        // onActivityResult treats both codes alike.
                        try {
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e) {
                            Logger.error(TAG, "error opening OPEN_DOCUMENT activity", e);
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 2);
                        }
                        return;
                    } else {
                        // No additions left today: the dialog offers either the shop or a reminder
                        // request through RemindTomorrowTask.
                        builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.daily_limit_title);

                        builder.setMessage(R.string.daily_limit_text);

                        builder.setNegativeButton(R.string.open_shop,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(MusicPlayerActivity.this,
                                                ShopActivity.class);
                                        startActivity(intent);
                                    }
                                });

                        builder.setPositiveButton(R.string.daily_limit_remindme,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The reminder call runs off the main thread, and the
                                        // dialog closes without waiting for it.
                                        new RemindTomorrowTask(MusicPlayerActivity.this,
                                                NotServer.createNotServer
                                                        (getApplicationContext())).execute();
                                    }
                                });
                    }
                } else {
                    // Catalog over capacity: the dialog offers the shop, or closes on not now.
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.feature_activation);

                    builder.setMessage(R.string.catalog_capacity_limit);
                    builder.setPositiveButton(R.string.open_shop,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(MusicPlayerActivity.this,
                                            ShopActivity.class);
                                    startActivity(intent);
                                }
                            });
                    builder.setNegativeButton(R.string.not_now,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                }
                builder.create().show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1 || requestCode == 2) {
            // Requests 1 and 2 are the two picker variants from addSong.
            String deviceId = SessionManager.getInstance(getApplicationContext()).getGuid();
            if (resultCode == Activity.RESULT_OK) {
                // todayAdditionLimit goes down by one as soon as a file is picked, e.g. 3 becomes
                // 2. This happens before AddSongTask runs and whatever its outcome.
                SessionManager.getInstance(getApplicationContext()).todayAdditionLimit
                        .l(SessionManager.getInstance(getApplicationContext())
                                .todayAdditionLimit.d() - 1);
                // The import runs in the background with the picker result and the session's guid.
                new AddSongTask(this, resultData, deviceId).execute();
            } else {
                // A cancelled picker with an empty song list offers public music import instead.
                ListView view = (ListView) findViewById(R.id.list_view);
                if (view != null && view.getChildCount() == 0) {
                    showImportPublicMusicDialog(deviceId);
                }
            }
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Mobile ads initialization
        EmptyResultListener initListener = EmptyResultListener.INSTANCE;
        // All three branches run under the settings object's lock. Initialization happens only in
        // the branch where neither flag is set, and that branch sets e first, so later entries
        // only register initListener.
        k2 adsSettings = k2.a();
        synchronized (adsSettings.c) {
            if (adsSettings.e) {
                k2.a().b_4.add(initListener);
            } else if (adsSettings.f) {
                adsSettings.c();
            } else {
                adsSettings.e = true;
                k2.a().b_4.add(initListener);
                try {
                    if (v5.a == null) {
                        v5.a = new v5();
                    }
                    v5.a.a(this, null);
                    adsSettings.d(this);
                    adsSettings.d.H2(new j2(adsSettings));
                    adsSettings.d.A2(new w5());
                    adsSettings.d.b();
                    adsSettings.d.P0(null, new ObjectWrapper<>(null));
                    o3.a(this);
                    g3<Boolean> initFlag = o3.d;
                    // When this condition holds, the message is logged and initListener is passed
                    // to a posted task built from the settings.
                    if (!j0.a.d.a(initFlag).booleanValue() && !adsSettings.b().endsWith("0")) {
                        b.d.b.c.d.r.f_2.j2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsSettings.h = new i2(adsSettings);
                        r8.a.post(new h2(adsSettings, initListener));
                    }
                } catch (RemoteException e) {
                    b.d.b.c.d.r.f_2.A2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        // The layout must be set before initializeFromParams, whose fragment transaction targets
        // R.id.container.
        setContentView(R.layout.activity_player);
        setupToolbar();
        initializeFromParams(savedInstanceState, getIntent());
        final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // The banner and the account-link dialog both wait for the sign-in result, since both
        // depend on its flags.
        SessionManager.getInstance(getApplicationContext()).whenSignedIn(getApplicationContext(),
                new SigninCallback() {
            @Override
            public void onSignin(Signin signin) {
                if (signin.isShowAds()) {
                    Activity activity = MusicPlayerActivity.this;
                    BaseAdView mAdView = new AdView(activity);
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float widthPixels = outMetrics.widthPixels;
                    float density = outMetrics.density;
                    // Screen width in dp, e.g. 1080 px at density 2.625 gives 411.
                    int widthDp = (int) (widthPixels / density);
                    // Anchored adaptive banner size for the current orientation
                    Resources resources = (activity.getApplicationContext() != null
                            ? activity.getApplicationContext() : activity).getResources();
                    DisplayMetrics displayMetrics;
                    Configuration configuration;
                    int screenHeightDp;
                    // Screen height in dp from the app's resources, or -1 when resources, metrics
                    // or configuration are missing; -1 leads to AdSize.INVALID.
                    if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
                            && (configuration = resources.getConfiguration()) != null) {
                        int orientation = configuration.orientation;
                        screenHeightDp = Math.round((orientation == orientation ? displayMetrics.heightPixels
                                : displayMetrics.widthPixels) / displayMetrics.density);
                    } else {
                        screenHeightDp = -1;
                    }
                    AdSize adSize;
                    if (screenHeightDp == -1) {
                        adSize = AdSize.INVALID;
                    } else {
                        // The height cap is the smaller of 90 dp and 15% of the screen height,
                        // e.g. 731 dp gives min(90, 110) = 90.
                        int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15F));
                        int height;
                        // Height grows with width within each band; e.g. 411 dp falls in the last
                        // band, so round(411 / 320 * 50) = 64.
                        if (widthDp > 655) {
                            height = Math.round((widthDp / 728.0F) * 90.0F);
                        } else if (widthDp > 632) {
                            height = 81;
                        } else if (widthDp > 526) {
                            height = Math.round((widthDp / 468.0F) * 60.0F);
                        } else if (widthDp > 432) {
                            height = 68;
                        } else {
                            height = Math.round((widthDp / 320.0F) * 50.0F);
                        }
                        // The band height is capped at maxHeight and then raised to at least 50,
                        // so 50 wins even when the cap is lower; e.g. 64 with a cap of 90 gives a
                        // 411 x 64 banner.
                        adSize = new AdSize(widthDp, Math.max(Math.min(height, maxHeight), 50));
                    }
                    // The adaptive flag is set on the INVALID size too.
                    adSize.anchoredAdaptiveBanner = true;
                    mAdView.setAdSize(adSize);
                    mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    adContainer.addView(mAdView);
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    mAdView.loadAd(new AdRequest(requestBuilder));
                }
                // The account-link dialog has a single button, which opens ShopActivity.
                if (signin.isRecommandedToLinkToAccount()) {
                    AlertDialog.Builder bindAccountDialog = new AlertDialog.Builder(MusicPlayerActivity.this);
                    bindAccountDialog.setMessage(R.string.dialog_bindaccount_message);
                    bindAccountDialog.setTitle(R.string.dialog_bindaccount_title);
                    bindAccountDialog.setPositiveButton(R.string.understood,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(MusicPlayerActivity.this, ShopActivity.class);
                            startActivity(intent);
                        }
                    });
                    bindAccountDialog.create().show();
                }
            }
        });
        // This runs only on a fresh start, not after a recreate with saved state, so a rotation
        // neither reopens the full-screen player nor counts another startup.
        if (savedInstanceState == null) {
            startFullScreenIfRequested(getIntent());
            // Each new start counts one; the review prompt reads the count.
            SharedPreferences usage = getSharedPreferences("usage", MODE_PRIVATE);
            usage.edit().putLong("nb_startup", usage.getLong("nb_startup", 0) + 1).apply();
        }
        // The EULA check runs one second later on a new main-thread Handler and stops if the
        // activity is finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MusicPlayerActivity.this.isFinishing()) {
                    return;
                }
                String message = MusicPlayerActivity.this.getString(R.string.eula);
                String sha256 = "_0";
                try {
                    // The preference key includes the SHA-256 of the EULA text, so any change to
                    // the text yields a new key and the dialog shows again, even for users who
                    // accepted the old text.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
                    byte[] digestBytes = digest.digest(bytes);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < digestBytes.length; i++) {
                        // Each byte becomes two lowercase hex digits, with a leading zero added
                        // when needed, e.g. 0x0a becomes 0a, giving 64 characters in all.
                        String hex = Integer.toHexString(0xFF & digestBytes[i]);
                        if (hex.length() == 1) sb.append('0');
                        sb.append(hex);
                    }
                    sha256 = sb.toString();
                } catch (NoSuchAlgorithmException e) {}
                String EULA_PREF = "EULA_" + sha256;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayerActivity.this);
                boolean hasBeenShown = sp.getBoolean(EULA_PREF, false);
                // The dialog shows only while the flag for this exact text is unset.
                if (hasBeenShown == false) {

                    // Show the Eula
                    String title = MusicPlayerActivity.this.getString(R.string.eula_title);

                    // OK gets the preferences and key through PreferenceFlagClickListener; Cancel
                    // gets FinishClickListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MusicPlayerActivity.this)
                            .setTitle(title)
                            .setPositiveButton(android.R.string.ok, new PreferenceFlagClickListener(MusicPlayerActivity.this, sp, EULA_PREF))
                            .setNegativeButton(android.R.string.cancel, new FinishClickListener(MusicPlayerActivity.this));
                    builder.P.message = message;

                    if (!MusicPlayerActivity.this.isFinishing()) builder.create().show();
                }
            }
        }, 1000);

        // The update check waits for sign-in, and checkForAppUpdate receives the Signin.
        SessionManager.getInstance(getApplicationContext()).whenSignedIn(getApplicationContext(),
                this::checkForAppUpdate);
        // Runs off the main thread. When rating is not disabled, it logs the three usage counters
        // and allows the prompt only if all of them exceed 3, e.g. 4, 4, 4 allows it and 4, 3, 10
        // does not. When rating is disabled, it returns false without logging.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SharedPreferences prefs = getSharedPreferences("usage", MODE_PRIVATE);
                boolean rating_disabled = prefs.getBoolean("rating_disabled", false);
                if (!rating_disabled) {
                    long nb_startups = prefs.getLong("nb_startup", 0);
                    int catalog_peek_size = prefs.getInt("catalog_peek_size", 0);
                    int nbsessions = prefs.getInt("music_player_plays", 0);
                    Bundle params = new Bundle();
                    params.putLong("nb_startups", nb_startups);
                    params.putInt("peek_songs", catalog_peek_size);
                    params.putInt("nbsessions", nbsessions);
                    firebaseAnalytics.logEvent("rate_dialog_consider_open", params);
                    return nb_startups > 3 &&
                            nbsessions > 3 &&
                            catalog_peek_size > 3;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean shouldHint) {
                // onPostExecute runs on the main thread, where shouldShowRating is also read.
                MusicPlayerActivity.this.shouldShowRating = shouldHint;
            }
        }.execute();
        // The observer registered here with this activity receives the session's loading value;
        // each time that value is false, the catalog is synced with the session's song list.
        SessionManager.getInstance(getApplicationContext()).loading.f(this,
                new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (!(Boolean) o) {
                    try {
                        SongStore.INSTANCE.syncCatalog(MusicPlayerActivity.this,
                                getApplicationContext(),
                                SessionManager.getInstance(getApplicationContext()).songs.d());
                    } catch (IOException e) {
                        // Only the message is logged, not the IOException.
                        Logger.error(TAG, "Error scheduling background work.");
                    }
                }
            }
        });

        // Files directly in the cache exports folder are deleted off the main thread; a failure on
        // one file is ignored and the loop continues.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File folder = new File(getApplicationContext().getCacheDir(), "exports");
                if (folder.exists()) {
                    for (File fileEntry : folder.listFiles()) {
                        try {
                            if (fileEntry.exists()) {
                                fileEntry.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super is called for every item, but its result is returned only for items other than the
        // three sort actions.
        boolean handled = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_sort_by_album:
            case R.id.action_sort_by_artist:
            case R.id.action_sort_by_title: {
                SongBrowseFragment fragment = getListFragment();
                int itemId = item.getItemId();
                ArrayAdapter adapter;
                Comparator<MediaBrowserCompat.MediaItem> comparator;
                switch (itemId) {
                    case R.id.action_sort_by_album:
                        adapter = fragment.songAdapter;
                        comparator = new AlbumComparator(fragment);
                        break;
                    case R.id.action_sort_by_artist:
                        adapter = fragment.songAdapter;
                        comparator = new ArtistComparator(fragment);
                        break;
                    case R.id.action_sort_by_title:
                        adapter = fragment.songAdapter;
                        comparator = new TitleComparator(fragment);
                        break;
                    default:
                        return true;
                }
                // The adapter is sorted in place, then the fragment refreshes its list; the sort
                // items always report themselves as handled.
                adapter.sort(comparator);
                fragment.refreshList();
                return true;
            }
            default:
                return handled;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The shown media id is saved under the key initializeFromParams reads back. The root list
        // has a null id and saves nothing, so a restore shows the root.
        SongBrowseFragment fragment = getListFragment();
        String mediaId = fragment == null? null : fragment.getMediaIdArgument();
        if (mediaId != null) {
            outState.putString("com.example.karaokemymusic.MEDIA_ID", mediaId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void scheduleRatingPrompt() {
        // Only schedules once the background check has allowed it; the prompt comes 5 seconds
        // later unless onUserInteraction or onPause moves or removes it.
        if (this.shouldShowRating) {
            handler.postDelayed(ratingRunnable, 5000);
        }
    }

    public Runnable ratingRunnable = new ReviewRequestRunnable() {
        @Override
        public void run() {
            // Skipped if the activity is finishing by the time the 5 seconds have passed.
            if (!MusicPlayerActivity.this.isFinishing()) {
                // Request the in-app review flow
                Context context = MusicPlayerActivity.this;
                b.d.b.d.a_2.N(context.getPackageManager(),
                        new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), 1);
                Context applicationContext = context.getApplicationContext();
                Context reviewContext = applicationContext != null ? applicationContext : context;
                // The application context is preferred for the review service.
                ReviewManager reviewManager = new ReviewManager(new h_2(reviewContext));
                h_2 reviewService = reviewManager.service;
                f_2 playLogger = h_2.a;
                playLogger.b(4, "requestInAppReview (%s)", new Object[]{reviewService.c});
                Task request;
                if (reviewService.b_4 == null) {
                    playLogger.b(6, "Play Store app is either not installed or not the official version", new Object[0]);
                    request = b.d.b.d.a_2.c(new e_2());
                } else {
                    n taskSource = new n<>();
                    reviewService.b_4.a(new b.d.b.e.a.g.f_2(reviewService, taskSource, taskSource));
                    request = taskSource.a;
                }
                // Either branch yields a Task; ReviewFlowListener, given this runnable and the
                // manager, is attached with the main-thread executor, and then flushListeners is
                // called.
                ReviewFlowListener listener = new ReviewFlowListener(this, reviewManager);
                Executor executor = TaskExecutors.MAIN_THREAD;
                request.listeners.add(new b.d.b.e.a.i.g_2<>(executor, listener));
                request.flushListeners();
            }
        }
    };

    @Override
    public void playPendingSearch() {
        // The search plays once through the media controller, if one exists yet, and the extras
        // are cleared either way.
        if (pendingExtras != null) {
            String query = pendingExtras.getString(SearchManager.QUERY);
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
            if (controller != null) {
                controller.getTransportControls().playFromSearch(query, pendingExtras);
            }
            pendingExtras = null;
        }
        // The list fragment subscribes whether or not a search was pending.
        getListFragment().subscribeToMedia();
    }

    /**
     * Yes registers MusicPlayerSigninListener with the device id to run after sign-in; No just
     * closes the dialog.
     */
    public final void showImportPublicMusicDialog(String deviceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.import_public_music_message);
        builder.setPositiveButton(R.string.generic_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SessionManager.getInstance(getApplicationContext()).whenSignedIn(
                        getApplicationContext(),
                        new MusicPlayerSigninListener(MusicPlayerActivity.this, deviceId));
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }

    /**
     * Found by the same tag that showBrowseFragment uses; returns null until that transaction has
     * been committed and executed.
     */
    public final SongBrowseFragment getListFragment() {
        return (SongBrowseFragment) getFragmentManager()
                .findFragmentByTag("uamp_list_container");
    }

    public final void showBrowseFragment(String mediaId) {
        SongBrowseFragment fragment = getListFragment();
        
        // this media id is already shown, don't reload
        if (fragment != null &&
                TextUtils.equals(fragment.getMediaIdArgument(), mediaId))
            return;
        
        fragment = new SongBrowseFragment();
        Bundle args = new Bundle(1);
        args.putString("media_id", mediaId);
        fragment.setArguments(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left,
                R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        // The tag lets getListFragment find this fragment later.
        transaction.replace(R.id.container, fragment, "uamp_list_container");

        // If this is not the top level media (root), we add it to the fragment back stack,
        // so that actionbar toggle and Back will work appropriately:
        if (mediaId != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
    
    /**
     * A play-from-search start takes priority over saved state and shows the root list, while its
     * extras wait in pendingExtras. Otherwise a saved media id, if any, is reopened.
     */
    public void initializeFromParams(Bundle savedInstanceState, Intent startIntent) {
        String mediaId = null;

        if (startIntent.getAction() != null &&
                startIntent.getAction().equals(
                        MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
            pendingExtras = startIntent.getExtras();
            pendingExtras.getString(SearchManager.QUERY);
        } else if (savedInstanceState != null) {
            mediaId = savedInstanceState.getString("com.example.karaokemymusic.MEDIA_ID");
        }
        showBrowseFragment(mediaId);
    }

    public final void startFullScreenIfRequested(Intent startIntent) {

        // If this start is request to start full screen, we start that now
        if (startIntent != null &&
                startIntent.getBooleanExtra("com.example.karaokemymusic.EXTRA_START_FULLSCREEN", false)) {
            MediaDescriptionCompat description = startIntent.getParcelableExtra(
                    "com.example.karaokemymusic.CURRENT_MEDIA_DESCRIPTION");

            // SINGLE_TOP with CLEAR_TOP reuses a full-screen player already on the task stack and
            // drops the activities above it, instead of stacking a new one.
            Intent fullScreenIntent = new Intent(this, FullScreenPlayerActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.example.karaokemymusic.CURRENT_MEDIA_DESCRIPTION", description);

            startActivity(fullScreenIntent);

        }
    }

    @Override
    public void playItem(MediaBrowserCompat.MediaItem item) {
        // A playable item whose state is 4 is not played: it opens as a list if it is browsable,
        // or is logged and ignored otherwise.
        int itemState = SongIconHelper.getSongState(MusicPlayerActivity.this, item);
        if (item.isPlayable() && itemState != 4) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
            if (controller != null) {
                controller.getTransportControls().
                        playFromMediaId(item.getMediaId(), null);
            }
        } else if (item.isBrowsable()) {
            showBrowseFragment(item.getMediaId());
        } else {
            Logger.warn(TAG, "Ignoring MediaItem that is neither browsable nor playable: ",
                    "mediaId=", item.getMediaId());
        }
    }

    @Override
    public void setActionBarTitle(CharSequence title) {
        // A null title falls back to the app name.
        if (title == null) {
            title = getString(R.string.app_name);
        }
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_catalog, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent is handled like a fresh start without saved state: search extras or the
        // root list, then the full-screen check. showBrowseFragment skips the reload when that
        // media id is already shown.
        super.onNewIntent(intent);

        initializeFromParams(null, intent);
        startFullScreenIfRequested(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending rating prompt so it cannot show while the activity is paused.
        handler.removeCallbacks(ratingRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request from addSong. A grant re-enters addSong, which redoes its
        // sign-in and limit checks; a denial or cancel offers public music import instead.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addSong(null);
                } else {
                    String deviceId = SessionManager.getInstance(getApplicationContext())
                            .getGuid();
                    showImportPublicMusicDialog(deviceId);
                }
                return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction restarts the 5-second wait, so the prompt needs 5 idle seconds, e.g.
        // taps at 0 s and 3 s put it at 8 s.
        if (this.shouldShowRating) {
            handler.removeCallbacks(ratingRunnable);
            handler.postDelayed(ratingRunnable, 5000);
        }
    }

    /**
     * Calls api.remind with the session guid synchronously on the background thread; success means
     * a 2xx response, and onPostExecute ignores the result.
     */
    public class RemindTomorrowTask extends AsyncTask<String, Integer, Boolean> {
        public final EdwardAPI api;
        public final MusicPlayerActivity activity;

        public RemindTomorrowTask(MusicPlayerActivity activity, EdwardAPI api) {
            this.api = api;
            this.activity = activity;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            boolean success = false;
            try {
                Response remindResponse = api.remind(SessionManager.getInstance(activity)
                        .getGuid()).execute();
                if (remindResponse.isSuccessful()) {
                    success = true;
                } else {
                    Logger.error(TAG, "remind me tomorrow failed, response:" + remindResponse);
                }
            } catch (IOException e) {
                // Network failures are logged, and the result stays false.
                Logger.error(TAG, "Error contacting server to remind tomorrow.", e);
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean result) {
        }
    }

    /**
     * Runs once the forced-upgrade dialog's sign-in is done: starts the app update flow.
     */
    public void onSignin(Signin signin) {
        checkForAppUpdate(signin);
    }

    /**
     * The forced-upgrade dialog's button, which signs in and then calls onSignin.
     */
    public abstract class SigninHandler implements DialogInterface.OnClickListener {
        /**
         * A public copy of the implicit reference to the enclosing activity.
         */
        public final MusicPlayerActivity outer = MusicPlayerActivity.this;
    }

    /**
     * The delayed review prompt.
     */
    public abstract class ReviewRequestRunnable implements Runnable {
        public final MusicPlayerActivity outer = MusicPlayerActivity.this;
    }
}
