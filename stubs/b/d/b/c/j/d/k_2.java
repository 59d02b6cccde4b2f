// Stand-in for Play services' credentials call that disables automatic sign-in.
package b.d.b.c.j.d;

import b.d.b.c.f.m.d_2;

public class k_2 extends d_2.Call {
    public k_2(d_2 client) {
    }

    @Override
    protected void execute(d_2 client) {
        client.disableAutoSignIn();
    }
}
