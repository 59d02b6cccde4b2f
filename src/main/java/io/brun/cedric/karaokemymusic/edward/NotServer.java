package io.brun.cedric.karaokemymusic.edward;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import b.b.a.c.h_2;
import b.b.a.c.r;

import h.e0;
import h.x;
import h.y;

import java.io.File;
import java.io.IOException;

import k.a0.a.a_2;
import k.a0.b.k_2;
import k.u;
import k.v;

public class NotServer {

    private static String baseURL;

    private static final String KEY_SERVER_BASEURL = "SERVER_BASEURL";


    /**
     * The base URL is read when this is called. An instance built before updateBaseAPI keeps the
     * URL it was given then.
     */
    public static EdwardAPI createNotServer(Context context) {
        r mapper = new r(null, null, null);
        mapper.f(h_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final v.b_2 builder = new v.b_2();
        builder.a(getBaseURL(context));

        final k_2 callAdapterFactory = new k_2();
        builder.c.add(callAdapterFactory);

        final a_2 converterFactory = new a_2(mapper);
        builder.c.add(converterFactory);

        return builder.b().b(EdwardAPI.class);
    }

    /**
     * Standalone run against localhost that signs in, uploads a file and polls its ticket.
     */
    public static void main(String[] args) {

        r mapper = new r(null, null, null);
        mapper.f(h_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final v.b_2 builder = new v.b_2();
        builder.a("http://localhost:8080/");

        final k_2 callAdapterFactory = new k_2();
        builder.c.add(callAdapterFactory);

        final a_2 converterFactory = new a_2(mapper);
        builder.c.add(converterFactory);

        EdwardAPI notserver = builder.b().b(EdwardAPI.class);
        try {


            System.err.println(notserver.hello().execute().b);
            final String appVersionName = "0.1.0";
            final Integer versionCode = 10;
            u<Signin> signinResp = notserver.sign("XOXO", appVersionName, versionCode).execute();

            if (signinResp.a()) {
                System.out.println("Sign in ok: " + signinResp.b);
            } else {
                System.err.println("Sign KO");
            }

            notserver.test("XOXO", "dd1135c5af69438af8b9333fb9b2744e9ab0e722d89315eac2cc5a778c023d73");

            final File file = new File("/home/user/music/01.mp3");
            final x mediaType = x.b("audio/mpeg3");
            final e0 requestBody = new e0(mediaType, file);

            u<Long> uploadResp = notserver.uploadSong("XOXO", y.b_2.b("file", file.getName(), requestBody)).execute();

            if (uploadResp.a()) {

                final Long ticketID = uploadResp.b;

                u<TicketStatusResponse> statusResp1 = notserver.getStatus(ticketID, "XOXO").execute();

                String url = null;
                boolean b1 = false;
                // Poll the ticket until it is ready or has failed
                while (statusResp1.b != null && !b1) {
                    if (statusResp1.b.getStatus() == SplittingStatus.READY) {
                        url = statusResp1.b.getSongURL();
                        b1 = true;
                    } else if (statusResp1.b.getStatus() == SplittingStatus.ERROR) {
                        b1 = true;
                    }

                    // clientDelay is in milliseconds here. A negative value makes Thread.sleep
                    // throw IllegalArgumentException.
                    Thread.sleep(statusResp1.b.getClientDelay());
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
     * The value is cached on the first call, and the stored preference is read only once. The
     * default applies when no preference exists.
     */
    private static String getBaseURL(Context context) {
        if (baseURL == null) {
            baseURL = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SERVER_BASEURL,"https://api.example/karaoke/");
        }
        return baseURL;
    }

    /**
     * Returns true when signin gives no URL. Otherwise the strings must match exactly, so a
     * trailing slash alone counts as different. signin must not be null.
     */
    public static boolean hasSameBaseAPI(Context context, Signin signin) {
        boolean ret = true;
        if (signin.getApiBaseURL()!=null) {
            ret = (getBaseURL(context).equals(signin.getApiBaseURL()));
        }
        return ret;
    }

    /**
     * Does nothing when apiBaseURL is null. The preference is committed synchronously before the
     * cached value changes, so both end up holding the same URL.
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
