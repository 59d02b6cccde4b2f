// Stand-in for Mobile Ads' task that hands the status to an initialisation listener.
package b.d.b.c.j.a;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class h2 implements Runnable {
    private final k2 settings;
    private final OnInitializationCompleteListener listener;

    public h2(k2 settings, OnInitializationCompleteListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(settings.h);
    }
}
