// Stand-in for Crashlytics' controller.
package b.d.d.r.j.g;

import android.util.Log;

import java.util.Date;

/** Logs the reported non-fatal events; nothing is sent anywhere. */
public class v {
    public final k_2 e = new k_2();

    void recordNonFatal(Date time, Throwable error, Thread thread) {
        String event = time.getTime() + " [" + thread.getName() + "] " + error;
        Log.w("FirebaseCrashlytics", "Non-fatal recorded: " + event, error);
    }
}
