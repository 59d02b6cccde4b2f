// Stand-in for WorkManager's StatusRunnable for a unique work name (shortened name).
package a.j0.r.r;

import java.util.List;

/** The WorkInfos of the works stored under one unique name. */
public class l extends m<List<a.j0.m>> {
    private final a.j0.r.j_2 workManager;
    private final String name;

    public l(a.j0.r.j_2 workManager, String name) {
        this.workManager = workManager;
        this.name = name;
    }

    @Override
    protected List<a.j0.m> runInternal() {
        return a.j0.r.q.k_2.a_5.apply(workManager.g.o().getSpecsForName(name));
    }
}
