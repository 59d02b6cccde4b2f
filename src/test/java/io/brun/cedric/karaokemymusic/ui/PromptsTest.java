/*
 * Covers the prompts and side effects of starting the app through AppStart: messaging-token
 * binding, ads for non-paying devices, store update requests, and the review request after enough
 * uses. A shared store-version override is set per test and reset after each one. Devices,
 * purchases and usage counters are prepared through NotServer, restartServer and the "usage"
 * preferences before startApp, since the catalog reads them as it starts. Background work is
 * awaited with await or idle before any assertion.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.model.IAmABandMessagingService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends AppStart {
    @After
    public void noStoreUpdate() {
        // Resets the store-version override after every test, so a version set by an update test
        // doesn't reach the next one.
        com.google.android.play.core.appupdate.AppUpdateManager.setStoreVersionForTest(-1);
    }

    @Test
    public void aNewMessagingTokenIsBoundToTheDevice() {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-9");
        // Starting the service with a NEW_TOKEN intent binds the token in the background, so the
        // server record is awaited.
        Robolectric.buildService(IAmABandMessagingService.class, token).create().startCommand(0, 1);
        await(() -> device("device-1") != null && device("device-1").messagingToken != null);
        assertEquals("token-9", device("device-1").messagingToken);
    }

    /** Picks a file to add, one the app cannot read: the add ends there. */
    Dialog pickASong(MusicPlayerActivity catalog) {
        catalog.findViewById(R.id.buttonAddSong).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(catalog).getNextStartedActivityForResult();
        // Returns a file that doesn't exist under data, so the add stops after the pick and only
        // the dialogs shown on the way remain.
        shadowOf(catalog).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(data, "gone.mp3"))));
        idle(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDeviceWithoutPurchasesSeesABannerAndAnInterstitialOnAdding() {
        // The read permission is granted so the add path reaches the file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicPlayerActivity catalog = startApp();
        ViewGroup ads = catalog.findViewById(R.id.ad_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // A positive measured height shows the banner was laid out, not just added.
        assertTrue(ads.getChildAt(0).getMeasuredHeight() > 0);
        Dialog interstitial = pickASong(catalog);
        assertTrue(interstitial.isShowing());
        // The interstitial is a plain Dialog, unlike the app's AlertDialogs.
        assertFalse(interstitial instanceof AlertDialog);
    }

    @Test
    public void aPayingDeviceSeesNoAds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An offline_playback purchase is enough to count the device as paying.
        NotServer.createNotServer(context).purchaseProduct("device-1", "offline_playback", "token-0", "order-0").execute();
        MusicPlayerActivity catalog = startApp();
        assertEquals(0, ((ViewGroup) catalog.findViewById(R.id.ad_container)).getChildCount());
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog is the same before and after the add, so no interstitial was shown.
        assertEquals(latest, pickASong(catalog));
    }

    /** The update type of the store screen the update request opens. */
    static int updateType(MusicPlayerActivity catalog) {
        ShadowActivity.IntentSenderRequest request = shadowOf(catalog).getLastIntentSenderRequest();
        // The update request must use request code 42; send then starts the store screen, whose
        // intent carries update_type, or -1 when that extra is absent.
        assertEquals(42, request.requestCode);
        request.send();
        return shadowOf(catalog).getNextStartedActivity().getIntExtra("update_type", -1);
    }

    @Test
    public void aNewerVersionInTheStoreIsOfferedAsAFlexibleUpdate() {
        com.google.android.play.core.appupdate.AppUpdateManager.setStoreVersionForTest(2);
        // With a newer store version and a supported app version, the update type is 0.
        assertEquals(0, updateType(startApp()));
    }

    @Test
    public void anUnsupportedVersionGetsTheImmediateUpdateAndAnInertShop() throws Exception {
        // After restartServer(2) with store version 2, the update type is 1, and the shop shows
        // need_to_upgrade with no billing client and no items.
        restartServer(2);
        com.google.android.play.core.appupdate.AppUpdateManager.setStoreVersionForTest(2);
        MusicPlayerActivity catalog = startApp();
        assertEquals(1, updateType(catalog));
        ShopActivity shop = open(catalog, R.id.navigation_shop, ShopActivity.class);
        idle(500);
        assertEquals(context.getString(R.string.need_to_upgrade), shop.errorMessage.getText().toString());
        assertNull(shop.billingClient);
        assertEquals(0, shop.adapter.getItemCount());
    }

    /** A user of some days starts the catalog screen the given times, touches it on the last and leaves it. */
    MusicPlayerActivity touchAfterUses(int uses) {
        // Both counters are set to uses before any start, because the catalog reads them as it
        // starts.
        context.getSharedPreferences("usage", Context.MODE_PRIVATE).edit()
                .putInt("music_player_plays", uses).putInt("catalog_peek_size", uses).commit();
        // uses−1 starts are made and torn down here, so startApp below is start number uses; for
        // example, uses=4 gives three starts here and the fourth below.
        for (int i = 1; i < uses; i++) Robolectric.buildActivity(MusicPlayerActivity.class).setup().pause().stop().destroy();
        MusicPlayerActivity catalog = startApp();
        await(() -> catalog.shouldShowRating || uses <= 3); // the counters are read in the background
        // A touch-down at (10,10) is the last interaction; the review is expected once the screen
        // has stayed idle after it.
        catalog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return catalog;
    }

    @Test
    public void aRegularUserIsAskedForAReviewAfterFiveIdleSeconds() {
        MusicPlayerActivity catalog = touchAfterUses(4);
        await(() -> shadowOf(catalog).peekNextStartedActivity() != null);
        Intent review = shadowOf(catalog).getNextStartedActivity();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), review.getComponent().getClassName());
        // The review wrapper activity is actually run so the flow can finish and record
        // rating_request_date.
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, review).setup();
        await(() -> context.getSharedPreferences("usage", Context.MODE_PRIVATE).contains("rating_request_date"));
        assertTrue(context.getSharedPreferences("usage", Context.MODE_PRIVATE).contains("rating_request_date"));
    }

    @Test
    public void threeUsesAreNotEnoughForAReview() {
        MusicPlayerActivity catalog = touchAfterUses(3);
        // 60 rounds of 100 ms give 6 s, more than the five idle seconds, and still no review
        // activity is started.
        for (int i = 0; i < 60; i++) idle(100);
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }
}
