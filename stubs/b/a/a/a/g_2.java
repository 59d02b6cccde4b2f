// Stand-in for Play Billing's SkuDetailsResponseListener.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface g_2 {
    void a(e_2 result, List<SkuDetails> skuDetailsList);
}
