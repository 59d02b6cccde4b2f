/*
 * Plain holder for one song's description: each setter stores the value as given and each getter
 * returns it, with no checks, so any field may be null until set.
 */
package io.brun.cedric.karaokemymusic.edward;

/**
 * One public song of a SongSelection. The duration is in seconds; the hash is the SHA-256 of the
 * song's file, as 64 hex characters.
 */
public class SongDesc {
    private String title;
    private String artist;
    private String album;
    private String genre;
    /**
     * A boxed Long, so a song with no known duration can be left null instead of zero.
     */
    private Long duration;
    private String hash;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public Long getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public String getHash() {
        return hash;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
