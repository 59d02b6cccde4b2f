/*
 * Wraps the public song list; stays an empty list when the JSON omits songs.
 */
package io.brun.cedric.karaokemymusic.edward;

import java.util.ArrayList;
import java.util.Collection;

public class SongSelection {

    private Collection<SongDesc> songs = new ArrayList<>();

    public Collection<SongDesc> getSongs() {
        return songs;
    }

    public void setSongs(Collection<SongDesc> songs) {
        this.songs = songs;
    }
}
