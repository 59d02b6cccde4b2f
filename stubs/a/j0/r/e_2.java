// Stand-in for WorkManager's WorkContinuationImpl (shortened name).
package a.j0.r;

import a.j0.o;
import a.j0.r.r.r.a_2;

import java.util.List;

/** Works to enqueue under a unique name with an existing-work policy (no parent continuations). */
public class e_2 {
    /** ExistingWorkPolicy values as the code passes them. */
    public static final int REPLACE = 1;
    public static final int KEEP = 2;

    private final j_2 workManager;
    private final String name;
    private final int policy;
    private final List<? extends o> works;

    public e_2(j_2 workManager, String name, int policy, List<? extends o> works, List<e_2> parents) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.works = works;
    }

    /** enqueue: stores and schedules the works on the background executor. */
    public a_2<Void> a() {
        a_2<Void> done = new a_2<>();
        workManager.h.getBackgroundExecutor().execute(() -> {
            try {
                workManager.enqueueUniqueWork(name, policy, works);
                done.set(null);
            } catch (Throwable throwable) {
                done.setException(throwable);
            }
        });
        return done;
    }
}
