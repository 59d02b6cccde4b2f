/*
 * Robolectric tests of the invite, help and news screens. Each test starts the app through the
 * inherited AppStart helpers and opens a screen from the catalog's navigation. The invite tests
 * press the share button or follow the shared link, then reopen the invites screen to read the
 * counts the server now reports. The help test seeds one local song and a mail handler so the
 * support mail's body can be checked, and the news test inspects the markup loaded into the web
 * view. The device's identity is the "guid" entry in the "core" preferences, which a test rewrites
 * to act as another device.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppStart {
    /**
     * Reads a view's current text by id; the cast throws if the id names a view that is not a
     * TextView.
     */
    static String text(InviteActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the invited-friends count is non-empty, so the assertions that follow read the
     * loaded values rather than the screen's initial blank text.
     */
    static InviteActivity invites(MusicPlayerActivity catalog) {
        InviteActivity screen = open(catalog, R.id.navigation_invite, InviteActivity.class);
        await(() -> !text(screen, R.id.nbInvitedFriends).isEmpty());
        return screen;
    }

    @Test
    public void aFriendOpeningTheSharedInviteLinkCountsTowardsTheNextUnlock() throws Exception {
        MusicPlayerActivity catalog = startApp();
        InviteActivity screen = invites(catalog);
        // Before any invite, the title and description are formatted with "5" and "3", and the
        // count reads " 0 " with its surrounding spaces.
        assertEquals(context.getString(R.string.invite_title, "5"), text(screen, R.id.textTitleInvites));
        assertEquals(context.getString(R.string.invite_description, "3"), text(screen, R.id.editTextDescriptionInvites));
        assertEquals(" 0 ", text(screen, R.id.nbInvitedFriends));

        // The first Button under the content view is the share button, and the started intent
        // wraps the real send intent in its EXTRA_INTENT extra.
        views(screen.findViewById(android.R.id.content), Button.class).get(0).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.share_invite_message), ShadowToast.getTextOfLatestToast());
        // The shared text is itself a URL whose "link" query parameter carries the inviting
        // device's own invite link.
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://links.example/invite/device-1", link.getQueryParameter("link"));

        // The friend's device opens the link: it leads to the invites screen.
        context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "friend-1").commit();
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving a VIEW intent with CATEGORY_BROWSABLE, as a browser would, proves the manifest
        // routes the link to InviteActivity.
        ResolveInfo opener = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(InviteActivity.class.getName(), opener.activityInfo.name);
        Robolectric.buildActivity(InviteActivity.class, view.setClassName(context, opener.activityInfo.name)).setup();
        // The guid is switched back to device-1 only after device-1's server record lists an
        // invitee, so the reopened screen counts for the inviter.
        await(() -> !device("device-1").invitees.isEmpty());
        context.getSharedPreferences("core", Context.MODE_PRIVATE).edit().putString("guid", "device-1").commit();

        screen = invites(catalog);
        assertEquals(" 1 ", text(screen, R.id.nbInvitedFriends));
        ProgressBar progress = screen.findViewById(R.id.progressInvites);
        // The bar's maximum of 3 matches the "3" in the description, and a progress of 1 is the
        // single friend who opened the link.
        assertEquals(3, progress.getMax());
        assertEquals(1, progress.getProgress());
    }

    @Test
    public void threeInvitedFriendsUnlockMoreSongs() throws Exception {
        MusicPlayerActivity catalog = startApp();
        // Three invites are recorded on the server directly, one for each of friend-1 to friend-3.
        // That reaches the unlock, so the title and description switch to the unlocked strings
        // while the shown count reads " 0 ".
        for (int i = 1; i <= 3; i++) NotServer.createNotServer(context).inviteReceived("friend-" + i, "device-1").execute();
        InviteActivity screen = invites(catalog);
        assertEquals(context.getString(R.string.invite_title_unlocked, "5"), text(screen, R.id.textTitleInvites));
        assertEquals(context.getString(R.string.invite_description_unlocked, "3"), text(screen, R.id.editTextDescriptionInvites));
        assertEquals(" 0 ", text(screen, R.id.nbInvitedFriends));
    }

    @Test
    public void theHelpMailCarriesTheDeviceAndCatalogState() throws Exception {
        // One available song saved as hash0.json under files/songs makes the mail report a catalog
        // of one song.
        File songs = new File(context.getFilesDir(), "songs");
        songs.mkdirs();
        LocalSong song = new LocalSong(null, "hash0", "device-1");
        song.setAvailable(true);
        new ObjectMapper().writeValue(new File(songs, "hash0.json"), song);
        // A mail app is registered for ACTION_SENDTO with a mailto: URI so that the help button's
        // mail intent has a handler to resolve to.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        HelpActivity help = open(startApp(), R.id.navigation_help, HelpActivity.class);
        views(help.findViewById(android.R.id.content), Button.class).get(0).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@help.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context.getString(R.string.support_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must be the template followed at once by the device line; further lines give
        // the version, server reachability, catalog size and one row per song: "hash0 | 0 | true".
        assertTrue(body, body.startsWith(context.getString(R.string.support_mail_template) + "Device: device-1\n"));
        assertTrue(body, body.contains("\nVersion: 1.0\n"));
        assertTrue(body, body.contains("\nIs server accessible: true\nCatalog Size: 1 songs\n  |hash0 | 0 | true\n"));
    }

    @Test
    public void theNewsPageLoadsTheTimeline() throws Exception {
        NewsActivity news = open(startApp(), R.id.navigation_news, NewsActivity.class);
        WebView page = news.findViewById(R.id.news_webview);
        // The timeline's markup is passed through loadDataWithBaseURL rather than fetched, so the
        // shadow's last loaded data holds the twitter-timeline element, and it needs JavaScript
        // enabled.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("class=\"twitter-timeline\""));
    }
}
