// Stand-in for FirebaseUI's step after disabling automatic sign-in on sign-out.
package b.c.a.a;

import android.util.Log;

import b.d.b.c.o.i_2;

public class c_2 implements b.d.b.c.o.a_2<Object, Void> {
    private final e_2 authUi;

    public c_2(e_2 authUi) {
        this.authUi = authUi;
    }

    @Override
    public Void a(i_2<?> task) {
        Exception failure = task.getException();
        if (failure != null) {
            Log.w("AuthUI", "Could not disable auto-sign in, maybe there are no SmartLock accounts available?", failure);
        }
        return null;
    }
}
