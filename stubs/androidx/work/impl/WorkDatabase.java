// Stand-in for WorkManager's WorkDatabase.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** The works of this process, kept in memory. */
public class WorkDatabase {
    private final WorkSpecDao workSpecDao;

    public WorkDatabase(TaskExecutor taskExecutor) {
        workSpecDao = new WorkSpecDao(taskExecutor);
    }

    public WorkSpecDao workSpecDao() {
        return workSpecDao;
    }
}
