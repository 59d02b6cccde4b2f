// Stand-in for WorkManager's WorkDatabase.
package a.j0.r;

import a.j0.r.q.WorkSpecDao;
import a.j0.r.r.TaskExecutor;

/** The works of this process, kept in memory. */
public class WorkDatabase {
    private final WorkSpecDao workSpecDao;

    public WorkDatabase(TaskExecutor taskExecutor) {
        workSpecDao = new WorkSpecDao(taskExecutor);
    }

    /** workSpecDao. */
    public WorkSpecDao o() {
        return workSpecDao;
    }
}
