/*
 * Shows the app's in-app products in a two-column grid, reports unacknowledged Play purchases to
 * the app's server, and drives Firebase sign-in, account binding and sign-out. onCreate builds the
 * grid and adapter, creates edwardApi and starts observing SessionManager's genres. onStart checks
 * the Firebase user and, if there is none, launches the sign-in activity with request code 14,
 * whose result onActivityResult turns into a BindAccountTask. P then queries existing "inapp"
 * purchases, sends any unacknowledged one to the server through AcknowledgePurchaseTask, and fills
 * the adapter from a SKU details query on the UI thread. Q applies the same acknowledgement rule
 * to purchase lists it receives, and the shared fields user, signin, edwardApi and adapter connect
 * these paths.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.a.f_2;
import b.a.a.a.l;
import b.a.a.a.m;
import b.a.a.a.q;
import b.a.a.a.v;
import b.c.a.a.i_2;
import b.d.b.c.f.p.o;
import b.d.d.h_2;
import b.d.d.p.s;
import b.d.d.p.t;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.EdwardAPI;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.edward.Signin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.Response;

import app.browser.ProductInfo;
import app.browser.SigninCallback;
import app.browser.SessionManager;
import app.browser.SignInListener;
import app.catalog.ui.ShopLoadRunnable;
import app.catalog.ui.BaseActivity;
import app.catalog.ui.ShopSelectionUpdater;
import app.catalog.ui.ShopOptionAdapter;
import app.catalog.ui.ShopSigninListener;
import app.util.Logger;

/**
 * P and Q are overridden entry points that receive a result object whose field a is read as a
 * response code; the inner task classes read this activity's fields and SessionManager from
 * background threads.
 */
public class ShopActivity
        extends BaseActivity
        implements f_2, b.a.a.a.c_2 {
    /**
     * One tag serves the activity and both inner tasks, so all of their log lines group together.
     */
    public static final String TAG = Logger.makeLogTag(ShopActivity.class);
    public RecyclerView shopItemsView;
    public ShopOptionAdapter adapter;
    public TextView errorMessage;
    /**
     * Supplies both the product ids to query and the ids already purchased; while it is null, P
     * logs an error and stops before any query.
     */
    public Signin signin;
    public EdwardAPI edwardApi;
    /**
     * Refreshed in onStart and onActivityResult; the SKU listener in P marks every item available
     * only while this is non-null.
     */
    public s user;
    /**
     * P casts this to b.a.a.a.b_2, so whatever instance is assigned here must be of that type or P
     * throws ClassCastException.
     */
    public b.a.a.a.a_2 billingClient;

    /**
     * Keeps whatever text is already set when showing the view, for example need_to_auth from
     * onStart or the no-connection string from onCreate; clearing the text happens only on the
     * hidden path.
     */
    public final void updateErrorMessage() {
        if (!SessionManager.getInstance(getApplicationContext()).signedIn.d()) {
            errorMessage.setVisibility(View.VISIBLE);
            return;
        }
        errorMessage.setVisibility(View.GONE);
        errorMessage.setText(null);
    }

    /**
     * A null result is ignored. Code -1 hands this activity to billingClient.b, any code other
     * than 0 or a missing signin is logged and ends the call, and code 0 runs two phases: a
     * purchase query for type inapp, then a SKU details query whose listener rebuilds the adapter
     * data.
     */
    @Override
    public void P(b.a.a.a.e_2 result) {
        if (result == null) {
            return;
        }

        int responseCode = result.a;
        if (responseCode == -1) {
            billingClient.b(this);
        } else {
            if (responseCode != 0 || signin == null) {
                Logger.error(TAG, "Error connecting to billing service, code: " + result.a + " message:" + result.b);
                return;
            }

            // Query the purchases already made for in-app products.
            b.a.a.a.b_2 client = (b.a.a.a.b_2) billingClient;
            // Each branch produces a holder with a null list when the query cannot run or fails,
            // so the acknowledgement loop below simply finds nothing to do.
            Purchase.a_2 activePurchases;
            if (!client.a()) {
                activePurchases = new Purchase.a_2(l.j, null);
            } else if (TextUtils.isEmpty("inapp")) {
                b.d.b.c.j.o.a_2.f("BillingClient", "Please provide a valid SKU type.");
                activePurchases = new Purchase.a_2(l.e, null);
            } else {
                // future.get blocks the thread that called P for up to 5000 ms; a timeout or
                // cancellation and any other exception each map to a different l constant.
                Future future = client.d(new v(client, "inapp"), 5000L, null, client.c);
                try {
                    activePurchases = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    activePurchases = new Purchase.a_2(l.k, null);
                } catch (Exception e) {
                    activePurchases = new Purchase.a_2(l.h, null);
                }
            }

            if (activePurchases != null) {
                List<Purchase> purchases = activePurchases.a;

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // optBoolean defaults to true, so a purchase whose JSON has no
                        // acknowledged key counts as acknowledged and is never sent to the server.
                        if (!(boolean) purchase.c.optBoolean("acknowledged", true)) {
                            Logger.warn(TAG, "Purchase is not acknowledged yet, asking for ack: " + purchase);
                            new AcknowledgePurchaseTask(this, edwardApi, purchase).execute();
                        }
                    }
                }
            }

            // Update UI with product titles/description and price info.
            List<String> skus = new ArrayList<String>(
                    signin.getAvailableProducts()
            );

            // The listener is called on every outcome, including the failure paths below that pass
            // a null list; a null list yields an empty array, which still replaces the adapter's
            // options and clears the grid.
            b.a.a.a.a_2 billingClientRef = billingClient;
            b.a.a.a.g_2 listener = new b.a.a.a.g_2() {
                @Override
                public void a(b.a.a.a.e_2 result, List<SkuDetails> skuDetailsList) {
                    List<ProductInfo> shopItemsList = new ArrayList<>();
                    if (skuDetailsList != null) {
                        for (SkuDetails details : skuDetailsList) {
                            // Skip storage items.
                            if (details.a().contains("storage")) {
                                continue;
                            }

                            ProductInfo item = new ProductInfo();
                            String title = details.b.optString("title");
                            // Strip the parenthesised suffix from the title.
                            int idx = title.indexOf('(');
                            if (idx != -1) {
                                title = title.substring(0, idx);
                            }

                            item.id = details.a();
                            item.description = details.b.optString("description");
                            item.title = title;
                            item.price = details.b.optString("price");

                            item.details = details;

                            item.id = details.a();

                            // An item is marked purchased only when signin's purchased list holds
                            // its SKU. Otherwise it keeps the ProductInfo default.
                            if (signin.getPurchasedProducts().contains(details.a())) {
                                item.pending = true;
                            }

                            // Evaluated when the listener runs, so it reflects the user field at
                            // that moment, not at the time of the query.
                            item.available = user != null;

                            shopItemsList.add(item);
                        }
                    }
                    if (adapter != null) {
                        // Update the Adapter data, and swap in an updated version of it.
                        ProductInfo[] shopItems = shopItemsList.toArray(new ProductInfo[0]);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShopOptionAdapter shopAdapter = adapter;
                                // The activity may have been destroyed meanwhile.
                                if (shopAdapter == null) {
                                    return;
                                }
                                // Clear and replace existing array items with the updated one.
                                shopAdapter.options = shopItems;
                                shopAdapter.notifyDataSetChanged();

                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            };

            // Repeats the availability checks used for the purchase query, but failures are
            // reported by calling listener.a directly instead of returning a holder.
            b.a.a.a.b_2 client2 = (b.a.a.a.b_2) billingClientRef;
            if (!client2.a()) {
                listener.a(l.j, null);
            } else if (TextUtils.isEmpty("inapp")) {
                b.d.b.c.j.o.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.a(l.e, null);
            } else {
                // One empty product id from signin throws IllegalArgumentException out of P before
                // any request is scheduled, so no item is shown for that call.
                ArrayList<m> orderedSkus = new ArrayList<>();
                for (String sku : skus) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    orderedSkus.add(new m(sku));
                }
                // The listener is handled on the current thread's Looper when it has one, else on
                // client2.c. A null return from client2.d means nothing was scheduled, and the
                // listener is called at once with l.j when client2.a is 0 or 3 and with l.h
                // otherwise.
                if (client2.d(new q(client2, "inapp", orderedSkus, listener), 30000L, new b.a.a.a.s(listener), Looper.myLooper() == null ? client2.c : new Handler(Looper.myLooper())) == null) {
                    int responseCode2 = client2.a;
                    listener.a((responseCode2 != 0 && responseCode2 != 3) ? l.h : l.j, null);
                }
            }
        }
    }

    /**
     * Posts one purchase to the server once for each product id it lists, sending the same orderId
     * and token each time; failures are only logged, the same purchase object is returned either
     * way, and onPostExecute always follows.
     */
    public class AcknowledgePurchaseTask extends AsyncTask<String, String, Purchase> {
        private final EdwardAPI api;
        private final Purchase purchase;
        private final ShopActivity callback;

        public AcknowledgePurchaseTask(ShopActivity callback, EdwardAPI api, Purchase purchase) {
            this.api = api;
            this.purchase = purchase;
            this.callback = callback;
        }

        public Purchase doInBackground(String... params) {
            Response response = null;
            String orderId = purchase.c.optString("orderId");
            purchase.a();
            for (String sku : purchase.a()) {
                try {
                    // The token is read from the token key when present and from purchaseToken
                    // otherwise.
                    response = api.purchaseProduct(
                            SessionManager.getInstance(getApplicationContext()).getGuid(),
                            sku,
                            purchase.c.optString("token", purchase.c.optString("purchaseToken")),
                            orderId
                    ).execute();
                    // A null or non-2xx response is logged as a failure and the loop moves on to
                    // the next product id, so one rejected product does not stop the others.
                    if (response == null || !response.isSuccessful()) {
                        Logger.error(TAG, "Purchased failed, orderid: " + orderId + " product:" + sku + " response:" + response);
                    } else {
                        Logger.info(TAG, "Purchased verified on server, now ack, orderid: " + orderId + " product:" + sku);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "Error contacting server to acknowledge purchase orderid: " + orderId + " product:" + sku + " response:" + response);
                }
            }
            return purchase;
        }

        /**
         * Runs after every attempt, successful or not, and replaces any sign-in task held by the
         * SessionManager.
         */
        public void onPostExecute(Purchase purchase) {
            // Built from the callback activity; signInTask is static, so this assignment drops the
            // reference to any task started earlier, even one still running.
            SessionManager client = SessionManager.getInstance(callback);
            SigninCallback signinCallback = new SignInListener(client);
            SessionManager.signInTask = client.new SignInTask(client.context, signinCallback);
            SessionManager.signInTask.execute(new String[0]);
        }
    }

    /**
     * billingClient.b is called when billingClient.a() is false or the code is -1, and processing
     * still continues; only codes 0 and 7 with a non-null list start acknowledgement tasks, using
     * the same acknowledged default of true as P.
     */
    @Override
    public void Q(b.a.a.a.e_2 result, List<Purchase> purchase) {
        int responseCode = result.a;

        // Reconnect on disconnect.
        if (!billingClient.a() || responseCode == -1) {
            billingClient.b(this);
        }

        if (purchase == null || !(responseCode == 0 || responseCode == 7)) {
            return;
        }

        for (Purchase p : purchase) {
            if (!(boolean) p.c.optBoolean("acknowledged", true)) {
                new AcknowledgePurchaseTask(this, edwardApi, p).execute();
            }
        }
    }

    /**
     * Sends the session guid with the device id and account id to the server; doInBackground
     * returns true only for a successful response, and false when either id is null, the response
     * is unsuccessful or the call throws IOException.
     */
    public class BindAccountTask extends AsyncTask<String, String, Boolean> {

        private final EdwardAPI api;
        private final String deviceId;
        private final String accountId;
        public final ShopActivity callback;

        public BindAccountTask(ShopActivity callback, EdwardAPI api, String deviceId, String accountId) {
            this.api = api;
            this.callback = callback;
            this.deviceId = deviceId;
            this.accountId = accountId;
        }

        public Boolean doInBackground(String... params) {
            Response response;
            if (deviceId != null && accountId != null) {
                try {
                    response = api.bind(
                            SessionManager.getInstance(getApplicationContext()).getGuid(),
                            deviceId,
                            accountId
                    ).execute();
                    if (response.isSuccessful()) return true;
                    else Logger.error(TAG, "Binding failed, response:" + response);
                } catch (IOException e) {
                    Logger.error(TAG, "Error contacting server to bind deviceID and accountID.", e);
                }
            }
            return false;
        }

        public void onPostExecute(Boolean success) {
            // Runs ShopLoadRunnable 1000 ms later on the UI thread whether the binding succeeded
            // or not.
            new Handler().postDelayed(new ShopLoadRunnable(this), 1000L);
        }
    }

    /**
     * Only request code 14, the one used by onStart, is handled. On RESULT_OK the user field is
     * replaced and BindAccountTask receives user.S0() and the value a read through FirebaseAuth;
     * on any other result the error in the response's t field is logged when present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 is the sign-in request code.
        if (requestCode == 14) {
            i_2 response = i_2.b(data);
            if (resultCode == RESULT_OK) {
                user = FirebaseAuth.getInstance().f;
                // Bind the signed-in account on the server.
                String storageNetworkToken = ((t) FirebaseAuth.getInstance(user.Y0())
                        .l(user, false)
                        .n()).a;
                new BindAccountTask(
                    this,
                    edwardApi,
                    user.S0(),
                    storageNetworkToken
                ).execute();
            } else if (response != null && response.t != null) {
                Logger.error(TAG, "Error binding to google account : " + response.t.getMessage(), response.t.getCause());
            }
        }
    }

    /**
     * The layout must contain error_message and shop_items_container; the error text starts as the
     * no-connection string, which onStart may replace and updateErrorMessage shows or hides.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        errorMessage = (TextView) findViewById(R.id.error_message);
        errorMessage.setText(R.string.error_no_connection);

        shopItemsView = (RecyclerView) findViewById(R.id.shop_items_container);
        // The grid's own size does not depend on its items, so RecyclerView can skip resizing
        // itself when P swaps in new data.
        shopItemsView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                this,
                2
        );
        shopItemsView.setLayoutManager(gridLayoutManager);

        int enabledColor = androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.shop_item_enabled_picture),
             disabledColor = androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.disabled_text_light);

        // One tint is given for enabled items and one for disabled items, each wrapped as a
        // single-colour ColorStateList.
        adapter = new ShopOptionAdapter(
            new ShopPurchaseCallback() {
            },
            ColorStateList.valueOf(enabledColor),
            ColorStateList.valueOf(disabledColor)
        );

        shopItemsView.setAdapter(adapter);
        setupToolbar();

        // Created before onStart and before any billing result can arrive, since both task types
        // take this field as their server API.
        edwardApi = NotServer.createNotServer(getApplicationContext());

        // Each value emitted by SessionManager's genres is cast to a List and applied on the UI
        // thread, because the observer may be called on another thread.
        Observer observer = new PurchasesListener() {
            @Override
            public void onChanged(Object value) {
                List list = (List) value;
                // The product list is applied on the UI thread through ShopSelectionUpdater.
                runOnUiThread(new ShopSelectionUpdater(this, list));
            }
        };

        // The activity is passed along with the observer, so the observer's registration is tied
        // to this activity.
        SessionManager.getInstance(getApplicationContext()).genres.f(this, observer);
    }

    /**
     * The superclass always handles the item first; items other than logout keep its result, while
     * logout always reports the item as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        if (item.getItemId() != R.id.action_logout) {
            return result;
        }
        Set<String> supportedProviders = b.c.a.a.e_2.a;
        b.c.a.a.e_2 authUi = b.c.a.a.e_2.a(h_2.c());

        // Sign out of Google when Play services are available, then of Firebase.
        Object availabilityLock = b.d.b.c.f.e_2.c;
        // The flag is 1 only when the availability check returns 0; otherwise a warning is logged
        // and signOutTask comes from f_2.D(null) instead of the Google client.
        int playServicesAvailable;
        if (b.d.b.c.f.e_2.d.c(this, b.d.b.c.f.f_2.a_5) == 0) {
            playServicesAvailable = 1;
        } else {
            playServicesAvailable = 0;
        }
        if (playServicesAvailable == 0) {
            Log.w("AuthUI", "Google Play services not available during signOut");
        }
        b.d.b.c.o.i_2 signOutTask;
        if (playServicesAvailable != 0) {
            b.d.b.c.f.m.c_2 signInClient = b.c.a.a.j_2.D(this);
            b.d.b.c.f.m.d_2 apiClient = signInClient.h;
            b.d.b.c.d.r.f_2.l(apiClient, "client must not be null");
            signOutTask = o.a(apiClient.b(new b.d.b.c.j.d.k_2(apiClient)));
        } else {
            signOutTask = b.d.b.c.d.r.f_2.D(null);
        }
        // Both completion handlers are built around the same authUi instance obtained from the
        // default Firebase app.
        signOutTask.i(new b.c.a.a.c_2(authUi));

        b.d.b.c.d.r.f_2.b0(
            authUi.c(this),
            signOutTask
        ).i(new b.c.a.a.d_2(authUi));
        return true;
    }

    /**
     * Runs on every start, so the sign-in flow can launch again after returning from the
     * background while no user with a non-null S0() exists. The ShopSigninListener is registered
     * on both paths.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Does user need to authenticate?
        user = FirebaseAuth.getInstance().f;
        if (user == null || user.S0() == null) {
            // Not signed in, launch the Sign In activity
            errorMessage.setText(R.string.need_to_auth);

            // This is what will show the sign in menu.
            List<b.c.a.a.e_2.a_2> providers = Arrays.asList(
                new b.c.a.a.e_2.a_2.d_2().a()
            );

            b.c.a.a.e_2 helper = b.c.a.a.e_2.a(h_2.c());
            ArrayList<b.c.a.a.e_2.a_2> idpConfigs = new ArrayList<>();
            Set<String> supportedProviders = b.c.a.a.e_2.a;

            b.c.a.a.j_2.k(
                providers,
                "idpConfigs cannot be null"
            );
            // providers holds exactly one config built by d_2, so this guard throws only if that
            // config's id equals anonymous.
            if (providers.size() == 1
                    && ((b.c.a.a.e_2.a_2) providers.get(0))
                            .a.equals("anonymous")
            ) {
                throw new IllegalStateException("Sign in as guest cannot be the only" +
                        " sign in method. In this case, sign the user in anonymously" +
                        " your self; no UI is needed.");
            }
            idpConfigs.clear();
            // Duplicates are found with List.contains and thus the config's equals; with
            // idpConfigs just cleared and one provider given, the loop adds it and the empty-list
            // fallback is not taken.
            for (b.c.a.a.e_2.a_2 idpConfig : providers) {
                if (idpConfigs.contains(idpConfig)) {
                    throw new IllegalArgumentException(
                            "Each provider can only be set once. " + idpConfig.a + " was set twice.");
                } else {
                    idpConfigs.add(idpConfig);
                }
            }
            if (idpConfigs.isEmpty()) {
                idpConfigs.add(new b.c.a.a.e_2.a_2.c_2().a());
            }

            h_2 firebaseApp = helper.f;
            firebaseApp.a();
            Context context = firebaseApp.d;
            h_2 namedApp = helper.f;
            namedApp.a();
            String str = namedApp.e;

            b.c.a.a.l.a.b_2 signInConfirm = new b.c.a.a.l.a.b_2(
                str,
                idpConfigs,
                null,
                R.style.FirebaseUI,
                -1,
                null,
                null,
                true,
                true,
                false,
                false,
                false,
                null,
                null,
                null
            );

            Intent intent = b.c.a.a.m.c_2.H(
                context,
                KickoffActivity.class,
                signInConfirm
            );
            // The result returns to onActivityResult under the same request code 14.
            startActivityForResult(intent, 14);
        } else {
            updateErrorMessage();
        }

        SessionManager.getInstance(
            getApplicationContext()
        ).whenSignedIn(
            getApplicationContext(),
            new ShopSigninListener(this)
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_shop, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching and nulling the adapter lets a Runnable still posted by the SKU listener find
        // null and return instead of updating a destroyed view.
        shopItemsView.setAdapter(null);

        adapter = null;
    }

    /**
     * The purchase callback handed to the shop's adapter; the click handler reaches the shop
     * through it.
     */
    public class ShopPurchaseCallback implements ShopOptionAdapter.PurchaseCallback {
        public final ShopActivity shop = ShopActivity.this;
    }

    /**
     * Observes the session's purchased products.
     */
    public abstract class PurchasesListener implements Observer {
        /**
         * Gives subclasses access to the enclosing activity; the instance created in onCreate
         * passes itself, not this field, to ShopSelectionUpdater.
         */
        public final ShopActivity outer = ShopActivity.this;
    }
}
