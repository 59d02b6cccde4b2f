// Stand-in for Firebase Auth's GetTokenResult.
package b.d.d.p;

public class t {
    public final String a;

    public t(String token) {
        this.a = token;
    }
}
