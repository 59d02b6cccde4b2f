// Stand-in for Play Billing's buy-intent request with extra parameters.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class u implements Callable<Bundle> {
    private final b_2 client;
    private final int requestVersion;
    private final SkuDetails details;
    private final String skuType;
    private final d_2 params;
    private final Bundle extras;

    public u(b_2 client, int requestVersion, SkuDetails details, String skuType, d_2 params, Bundle extras) {
        this.client = client;
        this.requestVersion = requestVersion;
        this.details = details;
        this.skuType = skuType;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        return b_2.buyIntent(details.getSku());
    }
}
