/*
 * Builds the EdwardAPI client and manages which base URL it targets. The URL is cached in a static
 * field, read lazily from default shared preferences with a built-in fallback. It is replaced when
 * a Signin names another server: callers check with hasSameBaseAPI, persist with updateBaseAPI,
 * then call createNotServer again, because an already built client keeps the URL it was made with.
 * main is a standalone run against a local server that exercises hello, sign, upload and ticket
 * polling.
 */
package io.brun.cedric.karaokemymusic.edward;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NotServer {

    /**
     * Shared by every caller in the process; stays null until the first getBaseURL call.
     */
    private static String baseURL;

    private static final String KEY_SERVER_BASEURL = "SERVER_BASEURL";


    public static EdwardAPI createNotServer(Context context) {
        ObjectMapper mapper = new ObjectMapper(null, null, null);
        // Extra fields the server adds are ignored instead of failing deserialization of the
        // response types.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getBaseURL(context));

        // Registered before Jackson because Retrofit uses the first factory that accepts a type,
        // so String and Long bodies are read as plain text instead of JSON.
        final ScalarsConverterFactory callAdapterFactory = ScalarsConverterFactory.create();
        builder.addConverterFactory(callAdapterFactory);

        final JacksonConverterFactory converterFactory = JacksonConverterFactory.create(mapper);
        builder.addConverterFactory(converterFactory);

        return builder.build().create(EdwardAPI.class);
    }

    /**
     * Command-line check of the main flow using a fixed device ID.
     */
    public static void main(String[] args) {

        ObjectMapper mapper = new ObjectMapper(null, null, null);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://localhost:8080/");

        final ScalarsConverterFactory callAdapterFactory = ScalarsConverterFactory.create();
        builder.addConverterFactory(callAdapterFactory);

        final JacksonConverterFactory converterFactory = JacksonConverterFactory.create(mapper);
        builder.addConverterFactory(converterFactory);

        EdwardAPI notserver = builder.build().create(EdwardAPI.class);
        try {


            System.err.println(notserver.hello().execute().body());
            final String appVersionName = "0.1.0";
            final Integer versionCode = 10;
            Response<Signin> signinResp = notserver.sign("XOXO", appVersionName, versionCode).execute();

            if (signinResp.isSuccessful()) {
                System.out.println("Sign in ok: " + signinResp.body());
            } else {
                System.err.println("Sign KO");
            }

            notserver.test("XOXO", "dd1135c5af69438af8b9333fb9b2744e9ab0e722d89315eac2cc5a778c023d73");

            final File file = new File("/home/user/music/01.mp3");
            final MediaType mediaType = MediaType.parse("audio/mpeg3");
            final RequestBody requestBody = RequestBody.create(mediaType, file);

            // The file is sent under the multipart name file, with its own name as the filename.
            Response<Long> uploadResp = notserver.uploadSong("XOXO", MultipartBody.Part.createFormData("file", file.getName(), requestBody)).execute();

            if (uploadResp.isSuccessful()) {

                final Long ticketID = uploadResp.body();

                Response<TicketStatusResponse> statusResp1 = notserver.getStatus(ticketID, "XOXO").execute();

                String url = null;
                boolean finished = false;
                // Poll the ticket until it is ready or has failed
                while (statusResp1.body() != null && !finished) {
                    // READY supplies the download URL. ERROR ends the loop without one, and any
                    // other status keeps polling.
                    if (statusResp1.body().getStatus() == SplittingStatus.READY) {
                        url = statusResp1.body().getSongURL();
                        finished = true;
                    } else if (statusResp1.body().getStatus() == SplittingStatus.ERROR) {
                        finished = true;
                    }

                    // The server's clientDelay, 1000 ms unless it says otherwise, spaces out
                    // polls. A failed response has a null body, which also stops the loop.
                    Thread.sleep(statusResp1.body().getClientDelay());
                    statusResp1 = notserver.getStatus(ticketID, "XOXO").execute();

                }
                System.err.println(url != null ? "Ok to download at :" + url : "No downloads :'(");

            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }




    }

    /**
     * Only the first call reads preferences, and later calls return the cache whatever context
     * they get. The fallback applies when the SERVER_BASEURL key was never stored.
     */
    private static String getBaseURL(Context context) {
        if (baseURL == null) {
            baseURL = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SERVER_BASEURL,"https://api.example/karaoke/");
        }
        return baseURL;
    }

    /**
     * A Signin without apiBaseURL counts as a match. With a cached URL A and a Signin naming B,
     * the result is false.
     */
    public static boolean hasSameBaseAPI(Context context, Signin signin) {
        boolean ret = true;
        if (signin.getApiBaseURL()!=null) {
            ret = (getBaseURL(context).equals(signin.getApiBaseURL()));
        }
        return ret;
    }

    /**
     * Does nothing when the Signin has no URL. Otherwise the preference write completes
     * synchronously through commit before the cache changes, so the next createNotServer and later
     * launches both use the new URL.
     */
    public static void updateBaseAPI(Context context, Signin signin) {
        if (signin.getApiBaseURL() != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_SERVER_BASEURL,signin.getApiBaseURL());
            editor.commit();
            baseURL = signin.getApiBaseURL();
        }
    }

}
