/*
 * Starts an in-app purchase when a shop card is tapped, but only when the adapter's callback leads
 * to a ShopActivity that has both a billing client and a sign-in. It wraps the card's SkuDetails
 * in a list, validates it, fills the flow parameters and runs capability checks on the client in
 * order. When these pass, it builds a Bundle of extras, submits a request through the client with
 * a 5000 ms limit, and on a zero response opens ProxyBillingActivity with the returned BUY_INTENT.
 * Every outcome is stored in br, which is handed to client.c unless that has already happened.
 */
package app.catalog.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import b.a.a.a.e_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import app.browser.ProductInfo;
import app.util.Logger;

import io.brun.cedric.karaokemymusic.ui.ShopActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseClickListener implements View.OnClickListener {

        public final ShopOptionAdapter adapter;
        public final ProductInfo option;

        public PurchaseClickListener(ShopOptionAdapter in, ProductInfo option) {
            this.adapter = in;
            this.option = option;
        }

        @Override
        public void onClick(View view) {
            // The cast throws ClassCastException for any other PurchaseCallback implementation; a
            // null callback passes the cast and is then stopped by the null check below.
            final ShopActivity.ShopPurchaseCallback callback = (ShopActivity.ShopPurchaseCallback) adapter.callback;

            // Nothing happens unless the option has SkuDetails and is marked available; pending
            // status is not checked here.
            if (null != callback && option.details != null && option.available != false) {
                final ShopActivity shop = callback.shop;

                // ShopSigninListener sets both fields; before sign-in completes, or after a forced
                // upgrade left billingClient unset, a click does nothing.
                if (shop.billingClient != null && shop.signin != null) {
                    // When a() is false, b(shop) is called, the same call ShopSigninListener makes
                    // right after creating the client; a() is checked again before any request is
                    // built.
                    if (!shop.billingClient.a()) {
                        shop.billingClient.b(shop);
                    }

                    // Validate the items to buy
                    ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                    skuDetailsList.add(option.details);
                    // The list must be non-empty and free of nulls; a breach of either rule throws
                    // IllegalArgumentException out of the click handler.
                    if (skuDetailsList.isEmpty()) {
                        throw new IllegalArgumentException("SkuDetails must be provided.");
                    }
                    int count = skuDetailsList.size();
                    for (int i = 0; i < count; i++) {
                        if (skuDetailsList.get(i) == null) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                    }
                    // SKUs in a list must share one type and one c() value, which is the value
                    // later sent as skuPackageName. Any pair that involves a play_pass_subs SKU is
                    // exempt: subs with inapp throws, while play_pass_subs with inapp passes.
                    if (skuDetailsList.size() > 1) {
                        SkuDetails first = skuDetailsList.get(0);
                        String firstType = first.getType();
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            SkuDetails other = skuDetailsList.get(i);
                            if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                    && !firstType.equals(other.getType())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String firstPackage = first.c();
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            SkuDetails other = skuDetailsList.get(i);
                            if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                    && !firstPackage.equals(other.c())) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }

                    // Only a depends on the SKU and is true when the first SKU's c() is non-empty;
                    // b, c and d are null, e is 0, g is false and f holds the validated list.
                    final b.a.a.a.d_2 flowParams = new b.a.a.a.d_2();
                    flowParams.a = !skuDetailsList.get(0).c().isEmpty();
                    flowParams.b = null;
                    flowParams.d = null;
                    flowParams.c = null;
                    flowParams.e = 0;
                    flowParams.f = skuDetailsList;
                    flowParams.g = false;

                    // Launch the billing flow
                    b.a.a.a.b_2 client = (b.a.a.a.b_2) shop.billingClient;
                    // Each branch below assigns br before the final hand-off, so it is set on
                    // every path.
                    e_2 br;
                    // true once the result must no longer be handed to the client
                    boolean resultHandled = false;

                    // A client whose a() is still false after the earlier b(shop) call gets l.j,
                    // and no request is made.
                    if (!client.a()) {
                        br = b.a.a.a.l.j;
                    } else {
                        ArrayList<SkuDetails> skus = new ArrayList<>();
                        skus.addAll(flowParams.f);
                        SkuDetails details = skus.get(0);
                        String skuType = details.getType();

                        // The first failing check decides br: subs needs h, any extra parameter
                        // needs j, and more than one SKU needs o. Of the extras set above only a
                        // can be true, so a SKU with a non-empty c() on a client without j yields
                        // l.f.
                        if (skuType.equals("subs") && !client.h) {
                            b.d.b.c.j.o.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                            br = b.a.a.a.l.l;
                        } else if ((flowParams.g || flowParams.b != null || flowParams.d != null
                                || flowParams.e != 0 || flowParams.a) && !client.j) {
                            b.d.b.c.j.o.a_2.f("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            br = b.a.a.a.l.f;
                        } else if (skus.size() > 1 && !client.o) {
                            b.d.b.c.j.o.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                            br = b.a.a.a.l.m;
                        } else {
                            // Joins the SKUs' string forms with ", " for the log lines; a single
                            // SKU gives its string form with no separator.
                            String skuNames = "";
                            for (int i = 0; i < skus.size(); i++) {
                                skuNames = skuNames + skus.get(i);
                                if (i < skus.size() - 1) {
                                    skuNames = skuNames + ", ";
                                }
                            }
                            b.d.b.c.j.o.a_2.e("BillingClient",
                                    "Constructing buy intent for " + skuNames + ", item type: " + skuType);

                            br = null;
                            Handler handler = null;
                            Callable callable = null;
                            // With j set, a Bundle of extras and a request version are passed
                            // through u; without j, p receives only the client, the SKU and its
                            // type.
                            if (client.j) {
                                boolean pendingPurchasesSupported = client.k;
                                boolean pendingPurchasesEnabled = client.p;
                                Bundle bundle = new Bundle();
                                // Each optional key is written only when its value is set, so
                                // parameters that are absent never appear in the bundle.
                                bundle.putString("playBillingLibraryVersion", client.b_4);
                                int prorationMode = flowParams.e;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(flowParams.b)) {
                                    bundle.putString("accountId", flowParams.b);
                                }
                                if (!TextUtils.isEmpty(flowParams.d)) {
                                    bundle.putString("obfuscatedProfileId", flowParams.d);
                                }
                                if (flowParams.g) {
                                    bundle.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(flowParams.c)) {
                                    bundle.putString("oldSkuPurchaseToken", flowParams.c);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // Pending purchases are enabled only when both k and p are true on
                                // the client.
                                if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }

                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                ArrayList<String> serializedDocids = new ArrayList<>();
                                int skuCount = skus.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                boolean hasSerializedDocid = false;
                                // Each SKU adds exactly one entry to each of the four offer and
                                // docid lists, even when the value is empty, which keeps those
                                // lists aligned by position; skuDetailsTokens gets only the tokens
                                // that are non-empty.
                                for (int i = 0; i < skuCount; i++) {
                                    SkuDetails sku = skus.get(i);
                                    if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                                    }
                                    String offerIdToken = "";
                                    // The token comes from parsing sku.a as JSON; malformed JSON
                                    // leaves it empty rather than aborting the click.
                                    try {
                                        offerIdToken = new JSONObject(sku.a).optString("offer_id_token");
                                    } catch (JSONException e) {
                                        // keep an empty offer id token
                                    }
                                    String offerId = sku.b.optString("offer_id");
                                    int offerType = sku.b.optInt("offer_type");
                                    String serializedDocid = sku.b.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                    hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                                    serializedDocids.add(serializedDocid);
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }

                                // If any SKU has an offer id token and the client lacks m, br
                                // becomes l.g and callable stays null, so no request is sent.
                                if (hasOfferIdToken && !client.m) {
                                    br = b.a.a.a.l.g;
                                } else {
                                    // An aligned list is added only when at least one entry is
                                    // non-empty, or for offer types, non-zero. For example, two
                                    // SKUs with offer ids "" and "x" send ["", "x"].
                                    if (hasOfferIdToken) {
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    }
                                    if (hasOfferId) {
                                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                    }
                                    if (hasOfferType) {
                                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    }
                                    if (hasSerializedDocid) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                    }
                                    boolean hasSkuPackageName = false;
                                    if (!TextUtils.isEmpty(details.c())) {
                                        bundle.putString("skuPackageName", details.c());
                                        hasSkuPackageName = true;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }
                                    // The first SKU is sent as details in the request itself, so
                                    // only SKUs from index 1 onward go into the two additional
                                    // lists, which stay index-aligned.
                                    if (skus.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                        for (int i = 1; i < skus.size(); i++) {
                                            additionalSkus.add(skus.get(i).getSku());
                                            additionalSkuTypes.add(skus.get(i).getType());
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                    // The proxy package is read from the shop's launching Intent;
                                    // if the package manager cannot find it, the fixed text
                                    // "package not found" is stored as its version.
                                    if (!TextUtils.isEmpty(shop.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = shop.getIntent().getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            bundle.putString("proxyPackageVersion",
                                                    client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // Falls back step by step: 15 when n is set and a package name
                                    // was added, otherwise 9 when k is set, otherwise 7 or 6
                                    // depending on g. Since g is false here, a client without n
                                    // and without k sends 6.
                                    int requestVersion;
                                    if (client.n && hasSkuPackageName) {
                                        requestVersion = 15;
                                    } else if (client.k) {
                                        requestVersion = 9;
                                    } else {
                                        requestVersion = flowParams.g ? 7 : 6;
                                    }
                                    callable = new b.a.a.a.u(client, requestVersion, details, skuType, flowParams, bundle);
                                    handler = client.c;
                                }
                            } else {
                                callable = new b.a.a.a.p(client, details, skuType);
                                handler = client.c;
                            }

                            // callable is null only on the unsupported offer-token path, where br
                            // is already set.
                            if (callable != null) {
                                // The request goes through client.d with the chosen handler and a
                                // 5000 ms figure, and get waits at most 5000 ms for the resulting
                                // Bundle.
                                Future future = client.d(callable, 5000L, null, handler);
                                try {
                                    Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    // The value from a_2.a is used as the response code. Zero
                                    // opens ProxyBillingActivity with the returned BUY_INTENT and
                                    // sets l.i; any other value becomes a new result carrying that
                                    // code and the a_2.d string, and that result goes to client.c
                                    // at once.
                                    int responseCode = b.d.b.c.j.o.a_2.a(buyBundle, "BillingClient");
                                    String debugMessage = b.d.b.c.j.o.a_2.d(buyBundle, "BillingClient");
                                    if (responseCode != 0) {
                                        b.d.b.c.j.o.a_2.f("BillingClient",
                                                "Unable to buy item, Error response code: " + responseCode);
                                        br = new e_2();
                                        br.a = responseCode;
                                        br.b = debugMessage;
                                        client.c(br);
                                    } else {
                                        Intent intent = new Intent(shop, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                        shop.startActivity(intent);
                                        br = b.a.a.a.l.i;
                                    }
                                    // Set on both outcomes, so the final hand-off is skipped: an
                                    // error result has already been passed, and l.i is never
                                    // passed.
                                    resultHandled = true;
                                } catch (TimeoutException | CancellationException e) {
                                    b.d.b.c.j.o.a_2.f("BillingClient",
                                            "Time out while launching billing flow: ; for sku: " + skuNames
                                                    + "; try to reconnect");
                                    br = b.a.a.a.l.k;
                                } catch (Exception e) {
                                    b.d.b.c.j.o.a_2.f("BillingClient",
                                            "Exception while launching billing flow: ; for sku: " + skuNames
                                                    + "; try to reconnect");
                                    br = b.a.a.a.l.j;
                                }
                            }
                        }
                    }

                    // Delivers br for every path that ended without a request response, including
                    // each failed capability check.
                    if (!resultHandled) {
                        client.c(br);
                    }

                    // For a final result code of 7, the SKU id is logged at debug level; the
                    // outcome itself is not changed.
                    if (br.a == 7) {
                        Logger.debug(ShopActivity.TAG, "Already own a purchase yet the user could click on the item, most likely not ack'ed :" + option.details.getSku());
                    }
                }
            }
        }
    }
