package io.brun.cedric.karaokemymusic.edward;

import h.i0;
import h.y;

import k.b0.c_2;
import k.b0.e_2;
import k.b0.f_2;
import k.b0.l;
import k.b0.o;
import k.b0.p;
import k.b0.q;
import k.b0.s;
import k.b0.t;
import k.d_2;

/**
 * Endpoints of the Edward server, with paths relative to the base URL from NotServer. Every call
 * carries a deviceID, except the ones keyed only by ticketID.
 */
public interface EdwardAPI {

    @e_2
    @o("api/device/bind-account")
    d_2<Void> bind(@c_2("deviceID") String deviceID, @c_2("accountID") String accountID, @c_2("IDToken") String IDToken);

    @e_2
    @o("api/device/bind-token")
    d_2<Void> bindMessagingToken(@c_2("deviceID") String deviceID, @c_2("Token") String token);

    @e_2
    @o("api/device/export")
    d_2<Void> exportedSong(@c_2("deviceID") String deviceID, @c_2("sha256") String sha256);

    /**
     * songHASH takes a SHA-256 of the song; NotServer.main passes it as 64 hex characters.
     */
    @f_2("api/song/lyric")
    d_2<String> getLyrics(@t("deviceID") String deviceID, @t("songHASH") String songSHA256);

    /**
     * Unlike every other path here, this one has no "api/" prefix.
     */
    @f_2("song/{ticketID}/mp4")
    d_2<i0> getMultiChannelFile(@s("ticketID") Long ticketID);

    /**
     * NotServer.main polls this with the ticket ID that uploadSong returned, waiting
     * getClientDelay() between calls.
     */
    @f_2("api/ticket/{ticketID}")
    d_2<TicketStatusResponse> getStatus(@s("ticketID") Long ticketID, @t("deviceID") String deviceID);

    @f_2("api")
    d_2<String> hello();

    @l
    @p("api/device/invite")
    d_2<Void> inviteReceived(@q("deviceID") String deviceID, @q("inviteCode") String inviteCode);

    @f_2("api/device/invites")
    d_2<Invites> invites(@t("deviceID") String deviceID);

    @f_2("api/songs/public")
    d_2<SongSelection> publicSongs(@t("deviceID") String deviceID);

    @e_2
    @o("api/device/purchase")
    d_2<Signin> purchaseProduct(@c_2("deviceID") String deviceID, @c_2("productSKU") String productSKU, @c_2("playStoreToken") String token, @c_2("orderID") String orderId);

    @e_2
    @o("api/device/remind-daily-limit")
    d_2<Void> remind(@c_2("deviceID") String deviceID);

    @e_2
    @o("api/song/lyric/save")
    d_2<String> saveLyrics(@c_2("deviceID") String deviceID, @c_2("songHASH") String songHASH, @c_2("content") String lyricstext);

    @f_2("api/device/sign")
    d_2<Signin> sign(@t("deviceID") String deviceID, @t("appVersion") String appVersion, @t("versionCode") Integer versionCode);

    @e_2
    @o("api/telemetry/catalog")
    d_2<Void> telemetryCatalog(@c_2("deviceID") String deviceID, @c_2("numberOfLocalSongs") int numberOfLocalSongs);

    /**
     * The creation and reception times are sent as longs, as in the three telemetry calls below.
     */
    @e_2
    @o("api/telemetry/download/{ticketID}")
    d_2<Void> telemetryDownload(@s("ticketID") Long ticketID, @c_2("deviceID") String deviceID, @c_2("creation") long creationTime, @c_2("reception") long receptionTime, @c_2("checked") boolean checked);

    @e_2
    @o("api/telemetry/retry/{ticketID}")
    d_2<Void> telemetryRetry(@s("ticketID") Long ticketID, @c_2("deviceID") String deviceID, @c_2("creation") long creationTime, @c_2("reception") long receptionTime, @c_2("retries") int retryNumber);

    @e_2
    @o("api/telemetry/transfer/{ticketID}")
    d_2<Void> telemetryTransfer(@s("ticketID") Long ticketID, @c_2("deviceID") String deviceID, @c_2("creation") long creationTime, @c_2("reception") long receptionTime);

    @e_2
    @o("api/telemetry/upload/{ticketID}")
    d_2<Void> telemetryUpload(@s("ticketID") Long ticketID, @c_2("deviceID") String deviceID, @c_2("creation") long creationTime, @c_2("reception") long receptionTime, @c_2("checked") boolean checked);

    @f_2("api/song/test")
    d_2<TicketResponse> test(@t("deviceID") String deviceID, @t("songHASH") String songSHA256);

    /**
     * Its Long result is the ticket ID used by getStatus and the telemetry calls.
     */
    @l
    @o("api/song/upload")
    d_2<Long> uploadSong(@q("deviceID") String deviceID, @q y.b_2 multipart);

}
