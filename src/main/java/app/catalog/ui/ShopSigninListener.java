/*
 * Stores the completed Signin on the shop screen. On a forced upgrade it shows the need-to-upgrade
 * message; otherwise it creates a b_2 client for the shop and calls b(shop) on it.
 * PurchaseClickListener acts only once both signin and billingClient are set.
 */
package app.catalog.ui;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.Signin;
import io.brun.cedric.karaokemymusic.ui.ShopActivity;

import app.browser.SigninCallback;

public final class ShopSigninListener implements SigninCallback {
    public final ShopActivity shop;

    public ShopSigninListener(ShopActivity shop) {
        this.shop = shop;
    }

    @Override
    public final void onSignin(Signin signin) {
        final ShopActivity shop = this.shop;
        shop.signin = signin;

        if (signin.isForceUpgrade())
            shop.errorMessage.setText(R.string.need_to_upgrade);
        else {
            shop.billingClient = new b.a.a.a.b_2(null, true, shop, shop);
            shop.billingClient.b(shop);
        }
    }
}
