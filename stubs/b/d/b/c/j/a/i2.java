// Stand-in for Mobile Ads' initialisation status.
package b.d.b.c.j.a;

import com.google.android.gms.ads.initialization.InitializationStatus;

/** The status of the SDK as the settings manager holds it. */
public class i2 implements InitializationStatus {
    private final k2 settings;

    public i2(k2 settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return settings.f ? "READY" : "NOT_READY";
    }
}
