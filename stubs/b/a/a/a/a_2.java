// Stand-in for Play Billing's BillingClient.
package b.a.a.a;

public abstract class a_2 {
    /** True once connected to the billing service. */
    public abstract boolean a();

    /** Starts connecting; the listener gets the outcome on the main thread. */
    public abstract void b(c_2 listener);
}
