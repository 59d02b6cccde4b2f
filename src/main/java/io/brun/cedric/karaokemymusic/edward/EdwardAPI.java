/*
 * Retrofit declaration of the backend's HTTP endpoints, each identifying the calling device by a
 * deviceID query, form field or part. Calls build lazily, so nothing is sent until the returned
 * Call is executed or enqueued. A song goes through uploadSong, which yields a ticket ID. That ID
 * is polled with getStatus and then used for getMultiChannelFile and the telemetry posts.
 * Instances come from NotServer.createNotServer, where the scalars converter turns String and Long
 * bodies into plain values and Jackson maps the JSON types.
 */
package io.brun.cedric.karaokemymusic.edward;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EdwardAPI {

    /**
     * Form-encoded POST whose Void result means only the HTTP status carries meaning to the
     * caller.
     */
    @FormUrlEncoded
    @POST("api/device/bind-account")
    Call<Void> bind(@Field("deviceID") String deviceID, @Field("accountID") String accountID, @Field("IDToken") String IDToken);

    @FormUrlEncoded
    @POST("api/device/bind-token")
    Call<Void> bindMessagingToken(@Field("deviceID") String deviceID, @Field("Token") String token);

    @FormUrlEncoded
    @POST("api/device/export")
    Call<Void> exportedSong(@Field("deviceID") String deviceID, @Field("sha256") String sha256);

    @GET("api/song/lyric")
    Call<String> getLyrics(@Query("deviceID") String deviceID, @Query("songHASH") String songSHA256);

    /**
     * Unlike the other paths this one has no api/ prefix, so it resolves directly under the base
     * URL. The raw ResponseBody lets the caller stream the file and must be closed by it.
     */
    @GET("song/{ticketID}/mp4")
    Call<ResponseBody> getMultiChannelFile(@Path("ticketID") Long ticketID);

    /**
     * Repeatedly called by a polling loop until the returned status is READY or ERROR.
     */
    @GET("api/ticket/{ticketID}")
    Call<TicketStatusResponse> getStatus(@Path("ticketID") Long ticketID, @Query("deviceID") String deviceID);

    @GET("api")
    Call<String> hello();

    /**
     * Multipart PUT in which each String part is encoded by the registered converters rather than
     * sent as a form field.
     */
    @Multipart
    @PUT("api/device/invite")
    Call<Void> inviteReceived(@Part("deviceID") String deviceID, @Part("inviteCode") String inviteCode);

    @GET("api/device/invites")
    Call<Invites> invites(@Query("deviceID") String deviceID);

    @GET("api/songs/public")
    Call<SongSelection> publicSongs(@Query("deviceID") String deviceID);

    /**
     * Answers with a fresh Signin, so purchase results update the same state as sign.
     */
    @FormUrlEncoded
    @POST("api/device/purchase")
    Call<Signin> purchaseProduct(@Field("deviceID") String deviceID, @Field("productSKU") String productSKU, @Field("playStoreToken") String token, @Field("orderID") String orderId);

    @FormUrlEncoded
    @POST("api/device/remind-daily-limit")
    Call<Void> remind(@Field("deviceID") String deviceID);

    @FormUrlEncoded
    @POST("api/song/lyric/save")
    Call<String> saveLyrics(@Field("deviceID") String deviceID, @Field("songHASH") String songHASH, @Field("content") String lyricstext);

    /**
     * The returned Signin may name another base URL, which NotServer.hasSameBaseAPI and
     * updateBaseAPI act on.
     */
    @GET("api/device/sign")
    Call<Signin> sign(@Query("deviceID") String deviceID, @Query("appVersion") String appVersion, @Query("versionCode") Integer versionCode);

    @FormUrlEncoded
    @POST("api/telemetry/catalog")
    Call<Void> telemetryCatalog(@Field("deviceID") String deviceID, @Field("numberOfLocalSongs") int numberOfLocalSongs);

    /**
     * The ticket ID goes in the path, while the creation and reception timestamps travel as form
     * fields beside the device ID.
     */
    @FormUrlEncoded
    @POST("api/telemetry/download/{ticketID}")
    Call<Void> telemetryDownload(@Path("ticketID") Long ticketID, @Field("deviceID") String deviceID, @Field("creation") long creationTime, @Field("reception") long receptionTime, @Field("checked") boolean checked);

    @FormUrlEncoded
    @POST("api/telemetry/retry/{ticketID}")
    Call<Void> telemetryRetry(@Path("ticketID") Long ticketID, @Field("deviceID") String deviceID, @Field("creation") long creationTime, @Field("reception") long receptionTime, @Field("retries") int retryNumber);

    @FormUrlEncoded
    @POST("api/telemetry/transfer/{ticketID}")
    Call<Void> telemetryTransfer(@Path("ticketID") Long ticketID, @Field("deviceID") String deviceID, @Field("creation") long creationTime, @Field("reception") long receptionTime);

    @FormUrlEncoded
    @POST("api/telemetry/upload/{ticketID}")
    Call<Void> telemetryUpload(@Path("ticketID") Long ticketID, @Field("deviceID") String deviceID, @Field("creation") long creationTime, @Field("reception") long receptionTime, @Field("checked") boolean checked);

    @GET("api/song/test")
    Call<TicketResponse> test(@Query("deviceID") String deviceID, @Query("songHASH") String songSHA256);

    /**
     * The file travels as a prebuilt multipart part beside the device ID, and the Long ticket ID
     * in the reply is decoded by the scalars converter.
     */
    @Multipart
    @POST("api/song/upload")
    Call<Long> uploadSong(@Part("deviceID") String deviceID, @Part MultipartBody.Part multipart);

}
