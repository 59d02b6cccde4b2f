// Stand-in for ExoPlayer's event that tells the listeners the player's release timed out.
package b.d.b.b;

import b.d.b.b.n2.q.a_2;

public final class q implements a_2 {
    public static final q a = new q();

    @Override
    public void a(Object listener) {
        ((j1.c_2) listener).n(new n0(n0.TYPE_UNEXPECTED, new IllegalStateException("Player release timed out.")));
    }
}
