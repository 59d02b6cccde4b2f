// Stand-in for Play Billing's query of owned purchases.
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

public final class v implements Callable<Purchase.a_2> {
    private final b_2 client;
    private final String skuType;

    public v(b_2 client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public Purchase.a_2 call() {
        return new Purchase.a_2(l.i, b_2.ownedPurchases(skuType));
    }
}
