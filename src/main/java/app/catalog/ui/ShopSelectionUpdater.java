/*
 * Marks which shop options appear in a list of SKUs, then refreshes the adapter. Every option's
 * pending flag is first cleared, then set true only for options whose details or id is in the
 * list.
 */
package app.catalog.ui;

import com.android.billingclient.api.SkuDetails;

import app.browser.ProductInfo;

import io.brun.cedric.karaokemymusic.ui.ShopActivity;

import java.util.List;

public class ShopSelectionUpdater implements Runnable {

    public final ShopActivity.PurchasesListener owner;

    /**
     * A raw list checked with contains(), so matching uses equals() on its elements.
     */
    public final List skus;

    public ShopSelectionUpdater(ShopActivity.PurchasesListener listener, List skuList) {
        owner = listener;
        skus = skuList;
    }

    @Override
    public void run() {
        ShopOptionAdapter adapter = owner.outer.adapter;
        ProductInfo[] products = adapter.options;
        for (ProductInfo product : products) {
            product.pending = false;
        }
        for (ProductInfo product : adapter.options) {
            SkuDetails details = product.details;
            // A match on either details.a() or the plain id field means owned. A null value
            // counts as no match.
            if (details == null || !skus.contains(details.a())) {
                String sku = product.id;
                if (sku == null || !skus.contains(sku)) {
                    product.pending = false;
                    continue;
                }
            }
            product.pending = true;
        }
        // Called once after both passes, so the list redraws with the final flags.
        adapter.notifyDataSetChanged();
    }
}
