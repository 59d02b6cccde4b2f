// Stand-in for WorkManager's WorkManager.
package androidx.work;

import android.app.ActivityThread;

import androidx.work.impl.WorkManagerImpl;

/** The work manager of the running application. */
public abstract class WorkManager {

    /** The application's instance, made on first use as the app's start would. */
    public static WorkManager getInstance() {
        return WorkManagerImpl.getInstance(ActivityThread.currentApplication());
    }
}
