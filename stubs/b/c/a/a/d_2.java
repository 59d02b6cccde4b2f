// Stand-in for FirebaseUI's last sign-out step (signs out of Firebase).
package b.c.a.a;

import b.d.b.c.o.i_2;

public class d_2 implements b.d.b.c.o.a_2<Object, Void> {
    private final e_2 authUi;

    public d_2(e_2 authUi) {
        this.authUi = authUi;
    }

    @Override
    public Void a(i_2<?> task) {
        task.n();
        authUi.auth.signOut();
        return null;
    }
}
