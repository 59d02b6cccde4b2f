// Stand-in for Mobile Ads' initialisation callback of the settings manager.
package b.d.b.c.j.a;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class j2 {
    private final k2 settings;

    public j2(k2 settings) {
        this.settings = settings;
    }

    /** Marks the SDK initialised and tells every waiting listener. */
    void onInitialized() {
        List<OnInitializationCompleteListener> listeners;
        synchronized (settings.c) {
            settings.e = false;
            settings.f = true;
            settings.h = new i2(settings);
            listeners = new ArrayList<>(settings.b_4);
            settings.b_4.clear();
        }
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(settings.h);
        }
    }
}
