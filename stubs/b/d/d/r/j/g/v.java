// Stand-in for Crashlytics' controller.
package b.d.d.r.j.g;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Keeps the reported non-fatal events in this process and logs them; nothing is sent anywhere. */
public class v {
    public final k_2 e = new k_2();
    private final List<String> nonFatals = new ArrayList<>();

    void recordNonFatal(Date time, Throwable error, Thread thread) {
        String event = time.getTime() + " [" + thread.getName() + "] " + error;
        synchronized (nonFatals) {
            nonFatals.add(event);
        }
        Log.w("FirebaseCrashlytics", "Non-fatal recorded: " + event, error);
    }

    public List<String> getNonFatals() {
        synchronized (nonFatals) {
            return new ArrayList<>(nonFatals);
        }
    }
}
