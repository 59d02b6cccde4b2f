// Stand-in for WorkManager's WorkManager (shortened name).
package a.j0;

import android.app.ActivityThread;

/** The work manager of the running application. */
public abstract class n {

    /** getInstance(): the application's instance, made on first use as the app's start would. */
    public static n b() {
        return a.j0.r.j_2.d(ActivityThread.currentApplication());
    }
}
