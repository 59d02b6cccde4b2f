// Stand-in for Mobile Ads' initialisation status.
package b.d.b.c.j.a;

import b.d.b.c.a.u.b_2;

/** The status of the SDK as the settings manager holds it. */
public class i2 implements b_2 {
    private final k2 settings;

    public i2(k2 settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return settings.f ? "READY" : "NOT_READY";
    }
}
