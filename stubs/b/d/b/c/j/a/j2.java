// Stand-in for Mobile Ads' initialisation callback of the settings manager.
package b.d.b.c.j.a;

import b.d.b.c.a.u.c_2;

import java.util.ArrayList;
import java.util.List;

public class j2 {
    private final k2 settings;

    public j2(k2 settings) {
        this.settings = settings;
    }

    /** Marks the SDK initialised and tells every waiting listener. */
    void onInitialized() {
        List<c_2> listeners;
        synchronized (settings.c) {
            settings.e = false;
            settings.f = true;
            settings.h = new i2(settings);
            listeners = new ArrayList<>(settings.b_4);
            settings.b_4.clear();
        }
        for (c_2 listener : listeners) {
            listener.a(settings.h);
        }
    }
}
