// Stand-in for Firebase Auth's FirebaseAuth.
package com.google.firebase.auth;

import b.d.d.h_2;
import b.d.d.p.s;
import b.d.d.p.t;

import java.util.HashMap;
import java.util.Map;

/** Nobody is signed in unless a test signs a user in (or a sign-in flow a test set up does). */
public class FirebaseAuth {
    private static final Map<h_2, FirebaseAuth> INSTANCES = new HashMap<>();

    private final h_2 app;
    /** The signed-in user, or null. */
    public volatile s f;

    private FirebaseAuth(h_2 app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(h_2.c());
    }

    public static synchronized FirebaseAuth getInstance(h_2 app) {
        FirebaseAuth auth = INSTANCES.get(app);
        if (auth == null) {
            auth = new FirebaseAuth(app);
            INSTANCES.put(app, auth);
        }
        return auth;
    }

    /**
     * Sets the user at once and returns nothing, where Firebase's updateCurrentUser returns a
     * Task<Void>.
     */
    public void updateCurrentUser(s user) {
        f = user;
    }

    public void signOut() {
        f = null;
    }

    /** A task with the user's id token; it fails without a user. */
    public b.d.b.c.o.i_2<t> l(s user, boolean forceRefresh) {
        b.d.b.c.o.i_2<t> task = new b.d.b.c.o.i_2<>();
        if (user == null) {
            task.setException(new IllegalStateException("No user is signed in"));
        } else {
            task.setResult(new t(user.getIdToken()));
        }
        return task;
    }
}
