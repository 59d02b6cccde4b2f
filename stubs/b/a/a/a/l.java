// Stand-in for Play Billing's shared BillingResult values.
package b.a.a.a;

public final class l {
    public static final e_2 e = new e_2(5, "SKU type can't be empty.");
    public static final e_2 f = new e_2(-2, "Client does not support extra params.");
    public static final e_2 g = new e_2(-2, "Client does not support offer id token.");
    public static final e_2 h = new e_2(6, "An internal error occurred.");
    public static final e_2 i = new e_2(0, "");
    public static final e_2 j = new e_2(-1, "Service disconnected.");
    public static final e_2 k = new e_2(-3, "Timeout communicating with service.");
    public static final e_2 l = new e_2(-2, "Client does not support subscriptions.");
    public static final e_2 m = new e_2(-2, "Client does not support multi-item purchases.");

    private l() {
    }
}
