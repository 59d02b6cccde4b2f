// Stand-in for Firebase's PendingDynamicLinkData.
package b.d.d.t;

public class c_2 {
    public final b.d.d.t.d.a_2 a;

    public c_2(b.d.d.t.d.a_2 data) {
        this.a = data;
    }
}
