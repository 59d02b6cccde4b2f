// Stand-in for WorkManager's ProgressUpdater.
package androidx.work;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.Future;

public interface ProgressUpdater {
    Future<Void> updateProgress(Context context, UUID id, Data data);
}
