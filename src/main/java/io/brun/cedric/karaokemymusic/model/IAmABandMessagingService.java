/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages are ignored. Each new
 * registration token is sent to the server together with the session's guid, and failures are only
 * logged.
 */
package io.brun.cedric.karaokemymusic.model;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.browser.SessionManager;
import app.util.Logger;

import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.NotServer;

import retrofit2.Response;

/**
 * MessagingService for firebase backend.
 */
public class IAmABandMessagingService extends FirebaseMessagingService {
    public static final String messagingLogTag = Logger.makeLogTag(IAmABandMessagingService.class);

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // incoming messages are not handled
    }

    @Override
    public void onNewToken(@NonNull String s) {
        EdwardAPI edwardAPI = NotServer.createNotServer(getApplicationContext());

        try {
            // execute() runs the call synchronously. A non-2xx reply doesn't throw, so it is
            // checked below, while network or conversion errors land in the catch.
            Response<?> response = edwardAPI.bindMessagingToken(SessionManager.getInstance(getApplicationContext()).getGuid(), s).execute();

            if (!response.isSuccessful()) {
                Logger.error(messagingLogTag, "Could not bind device with messaging token code: " + response.raw().code() + " " + response.raw().message());
            }
        } catch (Exception e) {
            Logger.error(messagingLogTag, "Could not bind device with messaging token.", e);
        }
    }
}
