/*
 * Holds one song's state as it moves from a local file through server processing to a downloaded
 * multi-channel file, and the worker looks it up by its SHA-256. Plain getters and setters let
 * Jackson read and write it. The three-argument constructor is for a new song and stamps its
 * creation time; the no-argument one serves rebuilding from JSON.
 */
package io.brun.cedric.karaokemymusic.model.serialized;

import java.util.Date;

/**
 * Class to hold a song to upload or not synchronized.
 */
public class LocalSong {
    /**
     * Metadata starts as placeholder text, so a song without tags still has non-null values.
     */
    private String artist = "Unknown Artist";
    private String title = "Unknown Title";
    private String album = "Unknown Album";
    private String genre = "Unknown Genre";
    /**
     * Path of the source audio file, opened as a File for the size check and the upload.
     */
    private String localURI;
    private String SHA256;
    /**
     * Path the processed download is written to and hashed from.
     */
    private String multiChannelsFile;
    private String devicedID;
    private Date creationTime;
    /**
     * Null until a ticket is obtained. The worker clears it again after a processing error, so the
     * next attempt asks for a new one.
     */
    private Long ticketID;
    private Date customizedMetadataOn;
    private Long duration;
    /**
     * Set only after the download's hash check. A stored true makes the worker succeed at once.
     */
    private boolean available = false;
    /**
     * 0 means no error, and the worker resets it at the start of each run.
     */
    private int error = 0; // 1 no ticket 2 processing error 3 too big to process on server
    /**
     * Counts failed attempts. Once it passes 2, the worker returns Failure.
     */
    private int retries = 0;

    public LocalSong(String localURI, String SHA256, String devicedID) {
        this.localURI = localURI;
        this.SHA256 = SHA256;
        this.devicedID = devicedID;
        // The creation time is the start point of the transfer and retry telemetry.
        this.creationTime = new Date();
    }

    /**
     * Used when Jackson rebuilds the song. Fields absent from the JSON keep their defaults, so
     * creationTime stays null.
     */
    public LocalSong() {
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public Date getCreationTime() {
        return this.creationTime;
    }

    public Date getCustomizedMetadataOn() {
        return this.customizedMetadataOn;
    }

    public String getDevicedID() {
        return this.devicedID;
    }

    public Long getDuration() {
        return this.duration;
    }

    public int getError() {
        return this.error;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getLocalURI() {
        return this.localURI;
    }

    public String getMultiChannelsFile() {
        return this.multiChannelsFile;
    }

    public int getRetries() {
        return this.retries;
    }

    public String getSHA256() {
        return this.SHA256;
    }

    public Long getTicketID() {
        return this.ticketID;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public void setCustomizedMetadataOn(Date customizedMetadataOn) {
        this.customizedMetadataOn = customizedMetadataOn;
    }

    public void setDevicedID(String devicedID) {
        this.devicedID = devicedID;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLocalURI(String localURI) {
        this.localURI = localURI;
    }

    public void setMultiChannelsFile(String multiChannelsFile) {
        this.multiChannelsFile = multiChannelsFile;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setSHA256(String SHA256) {
        this.SHA256 = SHA256;
    }

    public void setTicketID(Long ticketID) {
        this.ticketID = ticketID;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
