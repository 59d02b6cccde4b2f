/*
 * A plain holder for one purchasable product: title, description, id and price, flags that start
 * as available and not pending, and a billing SkuDetails reference that starts null.
 */
package app.browser;

import com.android.billingclient.api.SkuDetails;

public class ProductInfo {
    public String title;
    public String description;
    public String id;
    public String price;
    public boolean available = true;
    public boolean pending = false;
    /** SkuDetails */
    public SkuDetails details = null;
}
