// Stand-in for Mobile Ads' task that hands the status to an initialisation listener.
package b.d.b.c.j.a;

import b.d.b.c.a.u.c_2;

public class h2 implements Runnable {
    private final k2 settings;
    private final c_2 listener;

    public h2(k2 settings, c_2 listener) {
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(settings.h);
    }
}
