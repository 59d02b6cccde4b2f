// Stand-in for Play Billing's plain buy-intent request.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class p implements Callable<Bundle> {
    private final b_2 client;
    private final SkuDetails details;
    private final String skuType;

    public p(b_2 client, SkuDetails details, String skuType) {
        this.client = client;
        this.details = details;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return b_2.buyIntent(details.getSku());
    }
}
