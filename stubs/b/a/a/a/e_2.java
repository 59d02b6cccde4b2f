// Stand-in for Play Billing's BillingResult.
package b.a.a.a;

public class e_2 {
    public int a;
    public String b = "";

    public e_2() {
    }

    e_2(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult{code=" + a + ", message=" + b + "}";
    }
}
