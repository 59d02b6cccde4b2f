// Stand-in for Mobile Ads' settings manager (the SDK initialisation state).
package b.d.b.c.j.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;

public class k2 {
    private static k2 instance;

    /** Lock of the initialisation state. */
    public final Object c = new Object();
    /** Initialisation is running. */
    public boolean e;
    /** Initialisation is done. */
    public boolean f;
    /** Listeners waiting for initialisation to end. */
    public final ArrayList<OnInitializationCompleteListener> b_4 = new ArrayList<>();
    /** The SDK's settings service, once d(Context) has made it. */
    public Service d;
    /** The initialisation status. */
    public InitializationStatus h;

    public static synchronized k2 a() {
        if (instance == null) {
            instance = new k2();
        }
        return instance;
    }

    /** The SDK version name. */
    public String b() {
        return "afma-sdk-a-v0.0.0";
    }

    /** The initialisation status; it needs the settings service. */
    public InitializationStatus c() {
        synchronized (c) {
            if (d == null) {
                throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
            }
            return h != null ? h : new i2(this);
        }
    }

    /** Makes the settings service, once. */
    public void d(Context context) {
        if (d == null) {
            d = new Service();
        }
    }

    /** The SDK's settings service: there are no mediation adapters and no settings to fetch. */
    public static final class Service {
        private j2 initCallback;
        private w5 adapterCreator;

        /** Registers the callback told when initialisation ends. */
        public void H2(j2 callback) throws RemoteException {
            initCallback = callback;
        }

        /** Sets the adapter creator. */
        public void A2(w5 creator) throws RemoteException {
            adapterCreator = creator;
        }

        /** Initialises: with no adapters to start it ends at once, reported on the main thread. */
        public void b() throws RemoteException {
            final j2 callback = initCallback;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInitialized();
                    }
                });
            }
        }

        /** Fetches the app settings for the app id: there are none. */
        public void P0(String appId, ObjectWrapper<?> context) throws RemoteException {
        }
    }
}
