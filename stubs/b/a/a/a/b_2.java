// Stand-in for Play Billing's BillingClientImpl: an unpaid store that takes no payment.
package b.a.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Connects at once and supports every feature the code asks about. The store owns no purchase
 * unless a test sets some with {@link #setPurchasesForTest}; a billing flow never completes a
 * payment: it answers "item already owned" (7) for an owned SKU and "user canceled" (1) otherwise.
 */
public class b_2 extends a_2 {
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "billing-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int a;
    public final String b_4;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    public boolean h;
    public boolean j;
    public boolean k;
    public boolean m;
    public boolean n;
    public boolean o;
    public final boolean p;
    private final f_2 purchasesListener;

    public b_2(String version, boolean enablePendingPurchases, Context context, f_2 listener) {
        this.b_4 = version != null ? version : "3.0.3";
        this.p = enablePendingPurchases;
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = listener;
    }

    /** Test hook: the purchases the store reports as owned (none unless a test sets them). */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        synchronized (OWNED) {
            OWNED.clear();
            if (purchases != null) OWNED.addAll(purchases);
        }
    }

    static List<Purchase> ownedPurchases(String skuType) {
        synchronized (OWNED) {
            // Any SKU type but inapp gets an empty list, so test purchases never show as
            // subscriptions; the library asks the Play Store.
            return "inapp".equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<Purchase>();
        }
    }

    static Bundle buyIntent(String sku) {
        boolean owned = false;
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                owned |= purchase.a().contains(sku);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", owned ? 7 : 1);
        answer.putString("DEBUG_MESSAGE", owned ? "Item is already owned." : "No payment was made.");
        return answer;
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    @Override
    public void b(final c_2 listener) {
        if (a()) {
            listener.P(l.i);
            return;
        }
        if (a == 1) {
            listener.P(new e_2(5, "Client is already in the process of connecting to billing service."));
            return;
        }
        if (a == 3) {
            listener.P(new e_2(-1, "Client was already closed and can't be reused."));
            return;
        }
        // No service is bound: the posted task simply marks the client connected, where the
        // library binds to the Play Store's billing service and can fail.
        a = 1;
        c.post(new Runnable() {
            @Override
            public void run() {
                h = true;
                j = true;
                k = true;
                m = true;
                n = true;
                o = true;
                a = 2;
                listener.P(l.i);
            }
        });
    }

    /** Hands a result that was not delivered inline to the purchases listener, on the main thread. */
    public void c(final e_2 result) {
        c.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) purchasesListener.Q(result, null);
            }
        });
    }

    /**
     * Runs the call on a worker thread. After 95% of the timeout, a call still running is
     * cancelled and onTimeout (when given) runs on the handler. Null when the call cannot start.
     */
    public <T> Future<T> d(Callable<T> call, long timeoutMillis, final Runnable onTimeout, Handler handler) {
        final Future<T> future;
        try {
            future = EXECUTOR.submit(call);
        } catch (RuntimeException e) {
            b.d.b.c.j.o.a_2.f("BillingClient", "Async task throws exception " + e);
            return null;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    b.d.b.c.j.o.a_2.f("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }
}
