// Stand-in for Play Billing's SKU details query.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Answers with the details of each requested SKU and hands them to the listener on this thread. */
public final class q implements Callable<Void> {
    private final b_2 client;
    private final String skuType;
    private final List<m> skus;
    private final g_2 listener;

    public q(b_2 client, String skuType, List<m> skus, g_2 listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (m entry : skus) {
                JSONObject json = new JSONObject();
                json.put("productId", entry.a);
                json.put("type", skuType);
                json.put("title", entry.a);
                json.put("packageName", client.e.getPackageName());
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            listener.a(l.h, null);
            return null;
        }
        listener.a(l.i, details);
        return null;
    }
}
