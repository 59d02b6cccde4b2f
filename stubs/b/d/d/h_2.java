// Stand-in for Firebase's FirebaseApp.
package b.d.d;

import android.app.ActivityThread;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/** The default app belongs to the running application, the way the library's start-up sets it. */
public class h_2 {
    private static h_2 defaultApp;

    public final Context d;
    public final String e;
    public final ComponentRuntime componentRuntime = new ComponentRuntime();

    private h_2(Context context, String name) {
        this.d = context;
        this.e = name;
    }

    public static synchronized h_2 c() {
        if (defaultApp == null) {
            Context application = ActivityThread.currentApplication();
            if (application == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            defaultApp = new h_2(application, "[DEFAULT]");
        }
        return defaultApp;
    }

    /** Checks that the app is usable; this app is never deleted. */
    public void a() {
    }

    /** The app's components, made on first request. */
    public final class ComponentRuntime {
        private final Map<Class<?>, Object> instances = new HashMap<>();

        public synchronized <T> T get(Class<T> type) {
            Object instance = instances.get(type);
            // Only FirebaseCrashlytics is ever made, so any other type gives null here, where
            // Firebase returns its registered component.
            if (instance == null && type == FirebaseCrashlytics.class) {
                instance = new FirebaseCrashlytics();
                instances.put(type, instance);
            }
            return type.cast(instance);
        }
    }
}
