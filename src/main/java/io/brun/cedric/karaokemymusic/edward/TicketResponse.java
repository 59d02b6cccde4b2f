/*
 * Reply of the song test endpoint: an optional ticket ID, per-unit statuses, a delay hint, a
 * message and whether the song must still be uploaded. Defaults below remain whenever the JSON
 * omits a field.
 */
package io.brun.cedric.karaokemymusic.edward;

public class TicketResponse {
    private Long ticketID;

    private long clientDelay = 1000L;
    private ServerUnitStatus conversion;
    private ServerUnitStatus download;
    private String statusMessage;
    private ServerUnitStatus upload;
    /**
     * True unless the server says the song needs no upload.
     */
    private boolean uploadRequired = true;

    {
        // The instance initializer runs before Jackson applies values, so missing statuses read OK
        // and a missing message reads as empty, not null.
        download = upload = conversion = ServerUnitStatus.OK;
        statusMessage =  "";
    }

    public long getClientDelay() {
        return clientDelay;
    }

    public ServerUnitStatus getConversion() {
        return conversion;
    }

    public ServerUnitStatus getDownload() {
        return download;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Long getTicketID() {
        return ticketID;
    }

    public ServerUnitStatus getUpload() {
        return upload;
    }

    public boolean isUploadRequired() {
        return uploadRequired;
    }

    public void setClientDelay(long clientDelay) {
        this.clientDelay = clientDelay;
    }

    public void setConversion(ServerUnitStatus conversion) {
        this.conversion = conversion;
    }

    public void setDownload(ServerUnitStatus download) {
        this.download = download;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTicketID(Long ticketID) {
        this.ticketID = ticketID;
    }

    public void setUpload(ServerUnitStatus upload) {
        this.upload = upload;
    }

    public void setUploadRequired(boolean uploadRequired) {
        this.uploadRequired = uploadRequired;
    }
}
