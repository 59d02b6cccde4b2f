// Stand-in for Play Billing's BillingClientStateListener.
package b.a.a.a;

public interface c_2 {
    void P(e_2 result);
}
