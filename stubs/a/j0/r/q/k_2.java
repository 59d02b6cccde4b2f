// Stand-in for WorkManager's WorkSpec (shortened name).
package a.j0.r.q;

import a.j0.b_2;
import a.j0.d_2;
import a.j0.m;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/** One stored work: what to run, with what, under which constraints, and how it stands. */
public final class k_2 {

    /** WORK_INFO_MAPPER: stored works to WorkInfos. */
    public static final Function<List<k_2>, List<m>> a_5 = new Function<List<k_2>, List<m>>() {
        @Override
        public List<m> apply(List<k_2> specs) {
            if (specs == null) {
                return null;
            }
            List<m> infos = new ArrayList<>(specs.size());
            for (k_2 spec : specs) {
                infos.add(new m(UUID.fromString(spec.id), spec.state, spec.output, spec.tags,
                        spec.progress, spec.runAttemptCount));
            }
            return infos;
        }
    };

    public final String id;
    public final String workerClassName;
    public m.a_2 state = m.a_2.ENQUEUED;
    /** input. */
    public d_2 f = d_2.EMPTY;
    public d_2 output = d_2.EMPTY;
    /** constraints. */
    public b_2 k = new b_2(new b_2.a_2());
    public int runAttemptCount = 0;
    public d_2 progress = d_2.EMPTY;
    public Set<String> tags = Collections.emptySet();
    public Set<String> names = Collections.emptySet();

    public k_2(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    /** A copy of other under another id. */
    public k_2(k_2 other, String id) {
        this.id = id;
        workerClassName = other.workerClassName;
        state = other.state;
        f = other.f;
        output = other.output;
        k = other.k;
        runAttemptCount = other.runAttemptCount;
        progress = other.progress;
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(other.tags));
        names = Collections.unmodifiableSet(new LinkedHashSet<>(other.names));
    }
}
