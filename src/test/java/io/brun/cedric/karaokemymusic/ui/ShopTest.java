/*
 * Robolectric test of the shop's account linking and purchase flow against the server through
 * NotServer. A device that bought offline playback before is asked at start to link an account and
 * sent to the shop. There it signs in through KickoffActivity's test hook, and its earlier
 * purchase shows a ribbon. The store takes no new payment, but a purchase injected as
 * unacknowledged is reported to the server on the next stop-and-resume cycle. State lives in the
 * server's device record, read back with device(), and in two static hooks that are reset after
 * each test.
 */
package io.brun.cedric.karaokemymusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.Purchase;
import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppStart {
    /**
     * Clearing the injected purchases and signing out after every test keeps this static state
     * from leaking into the next test.
     */
    @After
    public void signOut() {
        b.a.a.a.b_2.setPurchasesForTest(null);
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Reads the title text of one product card.
     */
    static String title(CardView card) {
        return ((TextView) card.findViewById(R.id.optionTitle)).getText().toString();
    }

    /** The view of the i-th card, or a detached view while the list has fewer cards. */
    static View card(View list, int i, int view) {
        List<CardView> cards = views(list, CardView.class);
        // Returning a fresh view instead of throwing lets await conditions poll by index while the
        // cards are still being added.
        return cards.size() > i ? cards.get(i).findViewById(view) : new View(list.getContext());
    }

    @Test
    public void aBuyerLinksAnAccountInTheShopWhereNothingIsPaidButAStorePurchaseIsAcknowledged() throws Exception {
        // This device bought offline playback before and has no account linked.
        NotServer.createNotServer(context).purchaseProduct("device-1", "offline_playback", "token-0", "order-0").execute();
        MusicPlayerActivity catalog = startApp();
        // Accepting the bind-account dialog starts the shop; the idle lets the posted click run
        // before the catalog's started intent is read.
        dialog(R.string.dialog_bindaccount_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10); // the button's click is handled on the main looper
        // The shop is built from the intent the catalog started, so it gets that intent's extras,
        // and the controller is kept to drive its lifecycle later.
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, shadowOf(catalog).getNextStartedActivity()).setup();
        ShopActivity shop = controller.get();
        View list = shop.findViewById(R.id.shop_items_container);
        await(() -> views(list, CardView.class).size() == 2);

        // The sign-in prompt; until someone signs in the products cannot be bought.
        ShadowActivity.IntentForResult prompt = shadowOf(shop).getNextStartedActivityForResult();
        // Until a sign-in result arrives, the error line reads need_to_auth and the first card's
        // title is disabled.
        assertEquals(KickoffActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertEquals(context.getString(R.string.need_to_auth), shop.errorMessage.getText().toString());
        assertFalse(card(list, 0, R.id.optionTitle).isEnabled());

        // The sign-in activity is primed with an account and an id token. Its result is delivered
        // while the shop is stopped, then the shop restarts and resumes, as when a result comes
        // back from an activity that covered it.
        KickoffActivity.setSignInForTest("account-1", "id-token-1");
        Activity signIn = Robolectric.buildActivity(KickoffActivity.class, prompt.intent).setup().get();
        controller.pause().stop();
        shadowOf(shop).receiveResult(prompt.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        controller.restart().resume();
        await(() -> card(list, 1, R.id.optionTitle).isEnabled());
        await(() -> shop.errorMessage.getVisibility() == View.GONE);
        assertEquals(View.GONE, shop.errorMessage.getVisibility());
        // The server stores the account and the id token on the device record once the shop links
        // them.
        await(() -> device("device-1").accountID != null);
        assertEquals("account-1", device("device-1").accountID);
        assertEquals("id-token-1", device("device-1").idToken);

        List<CardView> cards = views(list, CardView.class);
        // Cards come in the order offline_playback, then export_tracks, and the ribbon is visible
        // only on the product already bought.
        assertEquals("offline_playback", title(cards.get(0)));
        assertEquals(View.VISIBLE, cards.get(0).findViewById(R.id.optionRibbon).getVisibility());
        assertEquals("export_tracks", title(cards.get(1)));
        assertEquals(View.INVISIBLE, cards.get(1).findViewById(R.id.optionRibbon).getVisibility());

        // The store takes no payment: nothing is bought.
        assertEquals(prompt.intent, shadowOf(shop).getNextStartedActivity());
        cards.get(1).performClick();
        idle(1000);
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertEquals(List.of("offline_playback"), device("device-1").purchasedProducts);

        // A purchase the store holds unacknowledged is reported to the server on the next start.
        b.a.a.a.b_2.setPurchasesForTest(List.of(new Purchase("{\"productId\":\"export_tracks\",\"purchaseToken\":\"token-1\",\"orderId\":\"order-1\",\"acknowledged\":false}", "signature")));
        controller.pause().stop().restart().resume();
        await(() -> card(list, 1, R.id.optionRibbon).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card(list, 1, R.id.optionRibbon).getVisibility());
        assertEquals(List.of("offline_playback", "export_tracks"), device("device-1").purchasedProducts);

        // The logout menu item is checked through FirebaseAuth's state once it settles after the
        // click.
        shadowOf(shop).clickMenuItem(R.id.action_logout);
        await(() -> FirebaseAuth.getInstance().f == null);
        assertNull(FirebaseAuth.getInstance().f);
    }
}
