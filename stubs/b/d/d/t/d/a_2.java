// Stand-in for Firebase's DynamicLinkData.
package b.d.d.t.d;

public class a_2 {
    /** The deep link. */
    public final String b_4;

    public a_2(String deepLink) {
        this.b_4 = deepLink;
    }
}
