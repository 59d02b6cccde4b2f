// Stand-in for Mobile Ads' AdRequest.
package b.d.b.c.a;

public class e_2 {
    public e_2(a_2 builder) {
    }

    /** AdRequest.Builder. */
    public static class a_2 {
    }
}
