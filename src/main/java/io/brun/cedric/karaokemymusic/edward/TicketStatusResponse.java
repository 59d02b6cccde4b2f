/*
 * Polled state of an upload ticket returned by getStatus. The loop in NotServer.main reads status
 * to decide whether to continue, songURL once READY, and clientDelay as the pause before the next
 * request.
 */
package io.brun.cedric.karaokemymusic.edward;

public class TicketStatusResponse {

    /**
     * Milliseconds passed to Thread.sleep between polls; 1000 when the server omits it.
     */
    private long clientDelay = 1000L;
    private long globalETA = 0;
    private String message = "";
    private int progress = 0;
    /**
     * Null until the ticket is READY, which is the only status at which the poll loop reads it.
     */
    private String songURL = null;
    private String songSHA = null;
    /**
     * Has no default, so an omitted status matches neither READY nor ERROR and polling continues.
     */
    private SplittingStatus status;

    public long getClientDelay() {
        return clientDelay;
    }

    public long getGlobalETA() {
        return globalETA;
    }

    public String getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public String getSongSHA() {
        return songSHA;
    }

    public String getSongURL() {
        return songURL;
    }

    public SplittingStatus getStatus() {
        return status;
    }

    public void setClientDelay(long clientDelay) {
        this.clientDelay = clientDelay;
    }

    public void setGlobalETA(long globalETA) {
        this.globalETA = globalETA;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSongSHA(String songSHA) {
        this.songSHA = songSHA;
    }

    public void setSongURL(String songURL) {
        this.songURL = songURL;
    }

    public void setStatus(SplittingStatus status) {
        this.status = status;
    }

    /**
     * Leaves out songSHA, unlike the other fields.
     */
    @Override
    public String toString() {
        return "TicketStatusResponse [clientDelay=" + clientDelay
                + ", globalETA=" + globalETA + ", message=" + message
                + ", progress=" + progress + ", songURL=" + songURL
                + ", status=" + status + "]";
    }
}
