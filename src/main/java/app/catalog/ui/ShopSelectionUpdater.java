package app.catalog.ui;

import com.android.billingclient.api.SkuDetails;

import app.browser.ProductInfo;

import io.brun.cedric.karaokemymusic.ui.ShopActivity;

import java.util.List;

/**
 * Recomputes ownership flags from the given SKU list and then refreshes the shop list.
 */
public class ShopSelectionUpdater implements Runnable {

    public final ShopActivity.PurchasesListener owner;

    public final List skus;

    public ShopSelectionUpdater(ShopActivity.PurchasesListener listener, List skuList) {
        owner = listener;
        skus = skuList;
    }

    @Override
    public void run() {
        ShopAdapter adapter = owner.outer.adapter;
        ProductInfo[] products = adapter.products;
        for (ProductInfo product : products) {
            product.owned = false;
        }
        for (ProductInfo product : adapter.products) {
            SkuDetails details = product.skuDetails;
            // A match on either details.a() or the plain sku field means owned. A null value
            // counts as no match.
            if (details == null || !skus.contains(details.a())) {
                String sku = product.sku;
                if (sku == null || !skus.contains(sku)) {
                    product.owned = false;
                    continue;
                }
            }
            product.owned = true;
        }
        // Called once, after all flags are set.
        adapter.notifyDataSetChanged();
    }
}
