/*
 * Holds the app's session: the sign in with the server, the catalog-derived limits and the current
 * song list. The first getInstance call creates the singleton and starts a SignInTask. That task
 * signs in using the device guid and app version. If the call fails, it falls back to a stored
 * sign in less than a week old, and otherwise retries every ten seconds. A successful result is
 * stored in preferences and passed on the main thread to the listeners, starting with a
 * SignInListener that copies it into this session. MediaLibrary, SongStore and SongRemovalTask
 * push song lists in through setSongs, which reindexes them by hash and recomputes the catalog
 * limits.
 */
package app.browser;

import a.r.k_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.util.Logger;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class SessionManager {

    public static final String TAG = Logger.makeLogTag(SessionManager.class);

    public class SignInTask extends AsyncTask<String, Void, Signin> {
        public final Context context;
        /**
         * Callbacks waiting for the result; whenSignedIn adds to this list while signin is still
         * null.
         */
        public final List<SigninCallback> listeners = new ArrayList<>();
        /**
         * Stays null until onPostExecute receives a non-null result; whenSignedIn reads it to
         * decide between queuing a callback and calling it at once.
         */
        public Signin signin = null;
        public int attempts = 0;

        public SignInTask(Context context, SigninCallback listener) {
            this.listeners.add(listener);
            this.context = context;
        }

        @Override
        public Signin doInBackground(String... strings) {
            // Each pass makes one sign-in call; the loop exits only by returning.
            while (true) {
                // Counts every attempt, including the retries.
                attempts++;
                SessionManager sessionManager = SessionManager.this;
                String versionName = "0.0.0";
                int version = 0;
                try {
                    // The version falls back to "0.0.0" and 0 when the package can't be looked up,
                    // and the sign-in still goes ahead.
                    PackageInfo pInfo = sessionManager.context.getPackageManager().getPackageInfo(sessionManager.context.getPackageName(), 0);
                    versionName = pInfo.versionName;
                    version = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.warn(TAG, "Could retrieve app version:", e);
                }
                Response response = null;
                try {
                    // A blocking call made on the task's background thread; an IOException leaves
                    // response null, which counts as a failure below.
                    response = sessionManager.api.sign(sessionManager.getGuid(), versionName, version).execute();
                    if(response == null || !response.isSuccessful()) {
                        Logger.warn(TAG, "Could not sign in:", response);
                    } else {
                        System.out.println("Sign in ok: " + response.body());
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "Could not sign in:", e);
                }
                // Any failure, whether an exception, a null response or a non-success status,
                // tries the stored sign in before waiting and retrying.
                if(response == null || !response.isSuccessful()) {
                    //if we can't contact the server, use an old valid result
                    Signin oldSign = sessionManager.getOldSignIn();
                    if(oldSign != null) {
                        return oldSign;
                    }
                    //try again
                    try {
                        // Waits ten seconds between retries when no usable stored sign in exists.
                        Thread.sleep(10000L);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    Signin signin = (Signin) response.body();
                    // When the server's sign in names a different base API, the setting and the
                    // api client are replaced, and the whole sign-in is run again through a
                    // recursive call on the same task, so attempts keeps counting.
                    if (!NotServer.hasSameBaseAPI(context, signin)) {
                        NotServer.updateBaseAPI(context, signin);
                        sessionManager.api = NotServer.createNotServer(context);
                        return doInBackground(new String[0]);
                    }
                    // Only a result whose base API matches is stored, which is what getOldSignIn
                    // can later fall back to.
                    sessionManager.storeSignIn(signin);
                    return signin;
                }
                return null;
            }
        }

        @Override
        public void onPostExecute(Signin signin) {
            // Listeners are called before signin is set, and a null result notifies no one.
            if(signin != null) {
                for (SigninCallback listener : listeners) {
                    listener.onSignin(signin);
                }
                this.signin = signin;
            }
        }
    }

    public static SessionManager instance;
    public static SignInTask signInTask = null;

    /**
     * The first call builds the instance with a fresh api client and starts the shared sign-in
     * task on the thread-pool executor; later calls just return the instance.
     */
    public static SessionManager getInstance(Context context) {
        if(instance == null) {
            synchronized(SessionManager.class) {
                final EdwardAPI api = NotServer.createNotServer(context);
                instance = new SessionManager(context, api);
                signInTask = instance.new SignInTask(instance.context, new SignInListener(instance));
                signInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        return instance;
    }

    /**
     * Keyed by SHA-256, filled only by setSongs.
     */
    public Map<String, LocalSong> songsByHash = new HashMap<>();

    public void setSongs(List<LocalSong> songs) {
        getInstance(context).loading.l(true);

        // Rebuilt from scratch on each call; songs without a hash are skipped, and for duplicate
        // hashes the last song wins.
        songsByHash.clear();
        for(LocalSong song : songs) {
            if(song.getSHA256() != null) {
                songsByHash.put(song.getSHA256(), song);
            }
        }

        updateCatalogLimits(songs);
        this.songs.l(songs);
        this.loading.l(false);

    }

    public void updateCatalogLimits(List<LocalSong> songs) {
        catalogSize.l(songs.size());
        // Without a sign in this is false. With one, the catalog size must be strictly below the
        // sign in's maximum, so 100 songs against a maximum of 100 gives false.
        catalogWithinLimit.l(signin != null && catalogSize.d() < signin.getMaxCatalogSize());
        SharedPreferences p = context.getSharedPreferences("usage", Context.MODE_PRIVATE);


        // Counts only the songs marked available.
        int available = 0;
        for(LocalSong song : songs) {
            if (song.isAvailable()) {
                available++;
            }
        }

        // The stored peak only ever grows: with 40 stored, 35 available leaves 40, while 42
        // available writes 42.
        if (available > p.getInt("catalog_peek_size", 0)) {
            p
                    .edit()
                    .putInt("catalog_peek_size", available)
                    .commit();
        }
    }

    /**
     * There are three cases: with a known signin the callback runs at once; with a task still
     * running it is queued, or called with the task's result if it has one; with no task, a new
     * one is started.
     */
    public void whenSignedIn(Context context, final SigninCallback callback) {
        if(signin == null) {
            if (signInTask != null) {
                if(signInTask.signin == null) {
                    signInTask.listeners.add(callback);
                }else{
                    callback.onSignin(signInTask.signin);
                }
            } else {
                signInTask = new SignInTask(context, callback);
                signInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else{
            // Once the session holds a sign in, the static task reference is dropped.
            signInTask = null;
            callback.onSignin(signin);
        }
    }

    public String getGuid() {
        SharedPreferences p = context.getSharedPreferences("core", Context.MODE_PRIVATE);
        String guid;
        // A new random guid is generated and committed only the first time; every later call
        // returns the stored one.
        if(!p.contains("guid")) {
            guid = UUID.randomUUID().toString();
            p.edit()
                    .putString("guid", guid)
                    .commit();
        } else {
            guid = p.getString("guid", UUID.randomUUID().toString()); //Let's assume it'll work
        }
        return guid;
    }

    /**
     * The JSON and its timestamp are written in two separate commits under the "core" preferences,
     * the same keys getOldSignIn checks.
     */
    private void storeSignIn(Signin signin) {
        SharedPreferences p = context.getSharedPreferences("core", Context.MODE_PRIVATE);
        try {
            String json = jsonMapper.writeValueAsString(signin);
            p.edit()
                    .putString("sign", json)
                    .commit();
            p.edit()
                    .putLong("sign-date", new Date().getTime())
                    .commit();
        } catch (JsonProcessingException e) {
            Logger.error(TAG, "Could not save successful sign in.");
        }
    }

    // A stored sign in is only reused for one week
    private Signin getOldSignIn() {
        try {
            SharedPreferences p = context.getSharedPreferences("core", Context.MODE_PRIVATE);
            if (!p.contains("sign") || !p.contains("sign-date")) {
                return null;
            }
            long time = p.getLong("sign-date", 0);
            // Seven days is 604,800,000 ms, which fits in an int.
            if (new Date().getTime() - time < 7 * 24 * 3600 * 1000) {
                String s = p.getString("sign", null);
                if (s != null) {
                    return jsonMapper.readValue(s, Signin.class);
                }
            }

        } catch (Throwable e) {
            Logger.error(TAG, "Error retrieving old sign in.");
        }
        return null;
    }

    public k_2<List<String>> genres = new k_2<>();

    public EdwardAPI api;
    public Context context;
    public ObjectMapper jsonMapper;

    public k_2<Boolean> catalogWithinLimit = new k_2<>(false);

    public Signin signin;
    public k_2<Boolean> signedIn = new k_2<>(false);
    public k_2<Boolean> forceUpgrade = new k_2<>(false);
    public k_2<Boolean> offlineAllowed = new k_2<>(false);
    public k_2<Boolean> exportAllowed = new k_2<>(false);
    public k_2<Integer> catalogSize = new k_2<>(-1);
    public k_2<Integer> todayAdditionLimit = new k_2<>(0);
    public k_2<Integer> tomorrowAdditionLimit = new k_2<>(0);
    public k_2<List<LocalSong>> songs = new k_2<>(new ArrayList<LocalSong>());
    public k_2<Boolean> loading = new k_2<>(true);


    public SessionManager(Context context, EdwardAPI api) {
        // Unknown properties are ignored, so a stored or received sign-in JSON with extra fields
        // still reads.
        this.jsonMapper = new ObjectMapper(null, null, null);
        this.jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.context = context;
        this.api = api;
    }
}
