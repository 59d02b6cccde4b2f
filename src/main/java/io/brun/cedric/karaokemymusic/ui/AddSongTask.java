/*
 * Imports one audio document chosen in the system picker into the local song catalog, off the main
 * thread. doInBackground first logs an add_song analytics event. If the intent carries a URI, it
 * takes a display name from the content provider or the path and reads tags with
 * MediaMetadataRetriever. It then hashes the content through SongStore and saves a LocalSong built
 * from the URI, hash and device id. The owning MusicPlayerActivity supplies the context, the
 * content resolver and the analytics instance.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;

import app.browser.SessionManager;
import app.browser.SongStore;
import app.catalog.ui.InterstitialAdListener;
import app.util.Logger;

import b.d.d.h_2;
import b.d.d.r.j.g.k_2;
import b.d.d.r.j.g.l;
import b.d.d.r.j.g.v;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Objects;

public class AddSongTask extends AsyncTask<Void, Void, Void> {
    public final MusicPlayerActivity activity;
    public final Intent intent;
    /**
     * Stored on the LocalSong twice, once through its constructor and again through setDevicedID.
     */
    public final String deviceId;

    public AddSongTask(MusicPlayerActivity activity, Intent intent, String deviceId) {
        this.activity = activity;
        this.intent = intent;
        this.deviceId = deviceId;
    }

    @Override
    public Void doInBackground(Void... unused) {
        Bundle params = new Bundle();
        // catalog_size is the session's catalog size at the moment the task runs; public_import is
        // always false on this path.
        params.putInt("catalog_size", SessionManager.getInstance(activity.getApplicationContext())
                .catalogSize.d());
        params.putBoolean("public_import", false);
        activity.firebaseAnalytics.logEvent("add_song", params);
        
        // The result data contains a URI for the document that
        // the user selected.
        String name = null;
        Uri audioFileUri = intent.getData();
        // With no URI in the result nothing is imported, but the add_song event has already been
        // logged by then.
        if (audioFileUri != null) {
            // Registers an InterstitialAdListener that holds this task, handed to the session's
            // sign-in callback.
            SessionManager
                    .getInstance(activity)
                    .whenSignedIn(
                            activity.getApplicationContext(),
                            new InterstitialAdListener(this));

            ContentResolver contentResolver = activity.getContentResolver();
            String filePath = audioFileUri.getScheme();
            // Only content URIs are queried for OpenableColumns.DISPLAY_NAME; an empty cursor
            // leaves name null, and the path-based fallback below applies.
            if (filePath.equals("content")) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(audioFileUri,
                            null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(
                                OpenableColumns.DISPLAY_NAME);
                        name = cursor.getString(nameIndex);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The fallback name is the last path segment, e.g. /storage/music/track01.mp3 gives
            // track01.mp3; a path with no slash is kept whole.
            if (name == null) {
                name = audioFileUri.getPath();
                int cut = name.lastIndexOf('/');
                if (cut != -1) {
                    name = name.substring(cut + 1);
                }
            }

            String artist = null;
            String title = null;
            String album = null;
            String genre = null;
            String duration = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(activity.getApplicationContext(), audioFileUri);
                album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            } catch (RuntimeException ex) {
                // A source the retriever cannot read is only logged; the song is still saved, with
                // just the tags read before the failure, possibly none.
                Logger.error(MusicPlayerActivity.TAG,
                        "Error extracting metadata for song: " +
                                audioFileUri.toString(), ex);
            } finally {
                // release is attempted even after a failed setDataSource, and its IOException is
                // ignored.
                try {
                    retriever.release();
                } catch (IOException ex) {
                }
            }
            try {
                // The content is opened twice: this stream feeds the hash, and a new stream is
                // opened for saveSong.
                String sha256 = SongStore.INSTANCE.sha256(
                        activity.getContentResolver()
                                .openInputStream(audioFileUri));
                LocalSong localUser = new LocalSong(audioFileUri.toString(),
                        sha256, deviceId);

                localUser.setDevicedID(deviceId);

                if (album != null) localUser.setAlbum(album);
                if (artist != null) localUser.setArtist(artist);
                // Untagged files fall back to the display name as their title, e.g. track01.mp3.
                if (title != null) localUser.setTitle(title);
                else if (name != null) localUser.setTitle(name);
                // The duration tag is a millisecond count held as text, converted here to Long.
                if (duration != null) localUser.setDuration(Long.valueOf(duration));
                if (genre != null) localUser.setGenre(genre);

                Logger.debug(MusicPlayerActivity.TAG, "Selected song: " +
                        audioFileUri.toString() + " SHA-256:" + sha256);

                SongStore.INSTANCE.saveSong(activity, localUser,
                        activity.getContentResolver().openInputStream(audioFileUri),
                        name);
            } catch (NoSuchAlgorithmException e) {
                // Hashing and I/O failures are only logged, and the song is not saved.
                Logger.error(MusicPlayerActivity.TAG,
                        "Error hashing song: " + audioFileUri.toString(), e);
            } catch (IOException e) {
                Logger.error(MusicPlayerActivity.TAG,
                        "Error hashing song: " + audioFileUri.toString(), e);
            } catch (NullPointerException e) {
                // A NullPointerException here is logged and also reported to Crashlytics.
                Logger.error(MusicPlayerActivity.TAG,
                        "Error adding song: " + audioFileUri.toString(), e);
                // Report the exception to Crashlytics
                h_2 firebaseApp = h_2.c();
                firebaseApp.a();
                // The Crashlytics component comes from the Firebase app's componentRuntime; if it
                // is absent, requireNonNull throws with the given message, and this method does
                // not catch that exception.
                FirebaseCrashlytics crashlytics = firebaseApp.componentRuntime.get(FirebaseCrashlytics.class);
                Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
                v controller = crashlytics.core.controller;
                Thread thread = Thread.currentThread();
                Date date = new Date();
                k_2 backgroundWorker = controller.e;
                // The report is built from the controller, the current time, the exception and the
                // current thread, then passed to the controller's worker.
                b.d.d.r.j.g.x reportTask = new b.d.d.r.j.g.x(controller, date, e, thread);
                backgroundWorker.b(new l(backgroundWorker, reportTask));
            }
        }
        // No onPostExecute is defined, so the activity gets no callback when the import ends.
        return null;
    }
}
