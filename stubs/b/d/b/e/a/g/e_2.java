// Stand-in for Play Core's review error (store app missing).
package b.d.b.e.a.g;

public class e_2 extends Exception {
    public e_2() {
        super("Play Store app is either not installed or not the official version");
    }
}
