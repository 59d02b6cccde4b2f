// Stand-in for Play Billing's requested SKU entry.
package b.a.a.a;

public final class m {
    public final String a;

    public m(String sku) {
        this.a = sku;
    }
}
