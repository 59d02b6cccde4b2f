/*
 * Keeps the play queue as a full snapshot of the library list plus a current index.
 * setQueueFromMusic replaces both at once, and skipQueuePosition moves the index only within
 * bounds. getCurrentMusic and updateMetadata read the current song.
 */
package app.audio;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.browser.MediaLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue: the library's songs and the index of the current one. The current song's
 * metadata is shown on the media session.
 */
public class QueueManager {
    public final MediaLibrary mediaLibrary;
    public final MediaSessionCompat session;

    /**
     * Replaced as a whole by setQueueFromMusic and never edited in place here.
     */
    public List<MediaMetadataCompat> queue = new ArrayList<>();
    /**
     * Starts at 0; with the initial empty list getCurrentMusic still answers null.
     */
    public int currentIndex;

    public QueueManager(MediaLibrary mediaLibrary, MediaSessionCompat session) {
        this.mediaLibrary = mediaLibrary;
        this.session = session;
    }

    /**
     * Queues the library's songs with the one whose media id is given as the current one; answers
     * false, leaving the queue as it was, when the library has no such song.
     */
    public boolean setQueueFromMusic(String mediaId) {
        // The songs go into a fresh list, so the current queue stays untouched when no match is
        // found.
        List<MediaMetadataCompat> songs = new ArrayList<>();
        for (MediaMetadataCompat metadata : mediaLibrary.getAllMetadata()) {
            songs.add(metadata);
        }
        // The first song with a matching id wins; for songs A, B, C and the id of B, the queue
        // becomes all three with index 1.
        for (int index = 0; index < songs.size(); index++) {
            if (mediaId.equals(songs.get(index).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                queue = songs;
                currentIndex = index;
                return true;
            }
        }
        return false;
    }

    /** The current song, or null while the queue is empty. */
    public MediaMetadataCompat getCurrentMusic() {
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    /**
     * Moves the current index by amount; answers false, without moving, when that leaves the
     * queue.
     */
    public boolean skipQueuePosition(int amount) {
        // For 3 songs at index 2, amount 1 gives 3, which is outside the queue, so the answer is
        // false; amount -1 gives 1 and moves there.
        int index = currentIndex + amount;
        if (index < 0 || index >= queue.size()) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    /** Shows the current song's metadata on the session. */
    public void updateMetadata() {
        session.setMetadata(getCurrentMusic());
    }
}
