// Stand-in for Mobile Ads' OnInitializationCompleteListener.
package b.d.b.c.a.u;

public interface c_2 {
    void a(b_2 status);
}
