/*
 * Shows the user's invite progress fetched from the server and lets the user share an invite link
 * built from the device identifier. It also registers an invite code when the activity is opened
 * from an invite link. onCreate starts InvitesFetchTask, whose background step calls the invites
 * endpoint and stores the response body; its main-thread step then fills the progress bar and
 * texts. onCreate also asks Firebase Dynamic Links for a link in the launching intent, and a path
 * of the form invite/token starts InviteReceiveTask, which sends the token with the device
 * identifier. shareInvitationLink assembles the link parameters, builds the long link itself when
 * none is present, and sends it through a share chooser.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.browser.SessionManager;
import app.catalog.ui.BaseActivity;
import app.util.Logger;

import b.d.d.h_2;
import b.d.d.t.d.i_2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.Invites;
import io.brun.cedric.karaokemymusic.edward.NotServer;

import java.io.IOException;
import java.util.Objects;

import retrofit2.Response;

/**
 * Shows the invites progression status.
 */
public class InviteActivity extends BaseActivity {

    /**
     * A task that retrieves the invites status from the server.
     */
    public class InvitesFetchTask extends AsyncTask<String, Void, Boolean> {
        public final EdwardAPI api;
        public final InviteActivity activity;
        /**
         * Set by doInBackground on a successful response and read by onPostExecute; it stays null
         * otherwise.
         */
        public Invites invites;

        public InvitesFetchTask(InviteActivity activity, EdwardAPI api) {
            this.api = api;
            this.activity = activity;
        }

        @Override
        public Boolean doInBackground(String... params) {
            // Runs on a background thread. It returns TRUE only for a successful response. A null
            // identifier, a finishing activity, a non-2xx response or an IOException all end in
            // FALSE.
            Context context = activity.getApplicationContext();
            String guid = SessionManager.getInstance(context).getGuid();
            if (context != null && guid != null && !activity.isFinishing()) {
                try {
                    // execute runs the call synchronously on this background thread, which is why
                    // it sits in doInBackground.
                    Response invitesResponse = api.invites(guid).execute();
                    if (invitesResponse.isSuccessful()) {
                        invites = (Invites) invitesResponse.body();
                        return Boolean.TRUE;
                    } else {
                        Logger.warn("InviteActivity", "GET invites status failed, response:" + invitesResponse);
                    }
                } catch (IOException ie) {
                    Logger.warn("InviteActivity", "Error contacting server to get invites status.", ie);
                }
            }
            return Boolean.FALSE;
        }

        @Override
        public void onPostExecute(final Boolean isConfirmed) {

            // Runs on the main thread. The views are touched only when the fetch succeeded, a body
            // was parsed and the activity is not finishing.
            if (isConfirmed && invites != null && !activity.isFinishing()) {
                ProgressBar inviteProgressBar = activity.findViewById(R.id.progressInvites);
                // The bar's maximum is the next unlock goal and its progress is the count toward
                // it; for example, goal 5 and progress 2 fills two fifths.
                inviteProgressBar.setMax(invites.getNextUnlockGoal());
                inviteProgressBar.setProgress(invites.getProgressToGoal());

                TextView inviteNumberTextView = activity.findViewById(R.id.textTitleInvites);
                inviteNumberTextView.setText(activity.getString(R.string.invite_title, "" + invites.getNextGoalCapacity()));

                TextView inviteNbStatusTextView = activity.findViewById(R.id.editTextDescriptionInvites);
                inviteNbStatusTextView.setText(activity.getString(R.string.invite_description, "" + invites.getNextUnlockGoal()));

                // Once any capacity is unlocked, the image is tinted purple and both texts set
                // just above are overwritten with the unlocked variants, using the same arguments.
                if (invites.getUnlockedCapacity() > 0) {
                    ((ImageButton) activity.findViewById(R.id.imageInvites)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_purple));
                    inviteNumberTextView.setText(activity.getString(R.string.invite_title_unlocked, "" + invites.getNextGoalCapacity()));
                    inviteNbStatusTextView.setText(activity.getString(R.string.invite_description_unlocked, "" + invites.getNextUnlockGoal()));
                }

                TextView inviteUnlockedNumberTextView = activity.findViewById(R.id.nbInvitedFriends);
                // The count is padded with a space on each side, for example " 2 ".
                inviteUnlockedNumberTextView.setText(" " + invites.getProgressToGoal() + " ");

                TextView actionInviteNbStatusTextView = activity.findViewById(R.id.inviteNbStatus);
                actionInviteNbStatusTextView.setText(R.string.invite_installation);
            }
        }
    }

    /**
     * An asynchronous task that registers an invite code to the server
     */
    public class InviteReceiveTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Sends a received invite code together with this device's identifier. The outcome is only
         * logged; nothing on screen changes.
         */
        public final EdwardAPI api;

        public InviteReceiveTask(InviteActivity activity, EdwardAPI api) {
            this.api = api;
        }

        @Override
        public Boolean doInBackground(String... params) {
            // The code must be passed as the first execute argument, since params[0] is read
            // without a length check.
            String redeemCode = params[0];
            try {
                Response invitesResponse = api.inviteReceived(SessionManager.getInstance(getApplicationContext()).getGuid(), redeemCode).execute();
                if (invitesResponse.isSuccessful()) {
                    return Boolean.TRUE;
                } else {
                    // On a non-success response, the raw HTTP code and message are logged and
                    // FALSE is returned.
                    Logger.warn("InviteActivity", "Error while receiving invite with code, server returned: " + invitesResponse.raw().code() + " " + invitesResponse.raw().message());
                }
            } catch (IOException ie) {
                Logger.warn("InviteActivity", "Error while receiving invite with code: " + redeemCode, ie);
            }
            return Boolean.FALSE;
        }

        @Override
        public void onPostExecute(final Boolean isConfirmed) {
            super.onPostExecute(isConfirmed);
        }
    }

    /**
     * The link target is the invite path followed by this device's identifier, the same
     * two-segment shape that onCreate accepts from incoming links.
     */
    public void shareInvitationLink(View v) {
        DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        Uri link = Uri.parse("https://links.example/invite/" + SessionManager.getInstance(getApplicationContext()).getGuid());
        linkBuilder.fdlParameters.putParcelable("link", link);
        // A "domain" entry is added only when the prefix host matches one of the two listed host
        // patterns; "domainUriPrefix" is set in every case.
        if ("https://links.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.app\\.goo\\.gl$")
                || "https://links.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$")) {
            linkBuilder.builderParameters.putString("domain", "https://links.example".replace("https://", ""));
        }
        linkBuilder.builderParameters.putString("domainUriPrefix", "https://links.example");
        h_2.c();
        Bundle androidParameters = new Bundle();
        h_2 app = h_2.c();
        app.a();
        // The apn parameter holds the package name read from app.d and is merged into the link
        // parameters.
        androidParameters.putString("apn", app.d.getPackageName());
        linkBuilder.fdlParameters.putAll(androidParameters);
        i_2.d(linkBuilder.builderParameters);
        Bundle linkData = linkBuilder.builderParameters;
        i_2.d(linkData);
        Uri dynamicLink = (Uri) linkData.getParcelable("dynamicLink");
        // When the builder parameters hold no ready dynamicLink, a long link is assembled from the
        // prefix and the parameters bundle.
        if (dynamicLink == null) {
            // Build the long link from the prefix and the link parameters
            Uri.Builder uriBuilder = new Uri.Builder();
            String prefix = linkData.getString("domainUriPrefix");
            // Throws with "null reference" if no prefix was stored; it was set above, so a value
            // is expected here.
            Objects.requireNonNull(prefix, "null reference");
            Uri prefixUri = Uri.parse(prefix);
            uriBuilder.scheme(prefixUri.getScheme());
            uriBuilder.authority(prefixUri.getAuthority());
            uriBuilder.path(prefixUri.getPath());
            Bundle parameters = linkData.getBundle("parameters");
            if (parameters != null) {
                // Each non-null parameter becomes a query parameter with its toString value; null
                // values are left out.
                for (String key : parameters.keySet()) {
                    Object value = parameters.get(key);
                    if (value != null) {
                        uriBuilder.appendQueryParameter(key, value.toString());
                    }
                }
            }
            dynamicLink = uriBuilder.build();
        }
        // The link is shared as plain text through a chooser. A long toast is shown as soon as the
        // chooser starts, whether or not the user completes the share.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLink.toString());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_invite_title)));
        Toast.makeText(this, R.string.share_invite_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setupToolbar();
        // One API client is shared by the fetch task and by any invite-receive task started below.
        EdwardAPI api = NotServer.createNotServer(getApplicationContext());
        // Alias for this activity, used inside the listener below, where this refers to the
        // listener.
        InviteActivity activity = this;
        new InvitesFetchTask(this, api).execute();

        // Handle a received invite link
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        PendingDynamicLinkData pendingDynamicLinkData = (PendingDynamicLinkData) result;
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            DynamicLinkData data = pendingDynamicLinkData.dynamicLinkData;
                            if (data != null) {
                                String linkString = data.deepLink;
                                if (linkString != null) {
                                    deepLink = Uri.parse(linkString);
                                }
                            }
                        }

                        // Only paths with exactly two segments are accepted: "/invite/abc123"
                        // gives kind "invite" and token "abc123", while "/invite" or "/invite/a/b"
                        // is ignored.
                        if (deepLink != null && deepLink.getPathSegments().size() == 2) {
                            String kindOfLink = deepLink.getPathSegments().get(0);
                            String inviteeToken = deepLink.getPathSegments().get(1);
                            if ("invite".equals(kindOfLink)) {
                                // POST the URL to the server to register invite
                                new InviteReceiveTask(activity, api).execute(inviteeToken);
                                Logger.info("InviteActivity", "Invite received with code: " + inviteeToken);
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.error("InviteActivity", "getDynamicLink:onFailure", e);
                    }
                });
    }
}
