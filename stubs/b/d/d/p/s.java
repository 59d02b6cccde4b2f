// Stand-in for Firebase Auth's FirebaseUser.
package b.d.d.p;

import b.d.d.h_2;

public class s {
    private final h_2 app;
    private final String uid;
    private final String idToken;

    public s(h_2 app, String uid, String idToken) {
        this.app = app;
        this.uid = uid;
        this.idToken = idToken;
    }

    /** The user's id. */
    public String S0() {
        return uid;
    }

    /** The app the user belongs to. */
    public h_2 Y0() {
        return app;
    }

    public String getIdToken() {
        return idToken;
    }
}
