// Stand-in for WorkManager's WorkSpec.
package androidx.work.impl.model;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/** One stored work: what to run, with what, under which constraints, and how it stands. */
public final class WorkSpec {

    /** Stored works to WorkInfos. */
    public static final Function<List<WorkSpec>, List<WorkInfo>> WORK_INFO_MAPPER = new Function<List<WorkSpec>, List<WorkInfo>>() {
        @Override
        public List<WorkInfo> apply(List<WorkSpec> specs) {
            if (specs == null) {
                return null;
            }
            List<WorkInfo> infos = new ArrayList<>(specs.size());
            for (WorkSpec spec : specs) {
                infos.add(new WorkInfo(UUID.fromString(spec.id), spec.state, spec.output, spec.tags,
                        spec.progress, spec.runAttemptCount));
            }
            return infos;
        }
    };

    public final String id;
    public final String workerClassName;
    public WorkInfo.State state = WorkInfo.State.ENQUEUED;
    public Data input = Data.EMPTY;
    public Data output = Data.EMPTY;
    public Constraints constraints = new Constraints(new Constraints.Builder());
    public int runAttemptCount = 0;
    public Data progress = Data.EMPTY;
    /**
     * Tags and unique names are held on the spec here; the library keeps them in separate tables.
     */
    public Set<String> tags = Collections.emptySet();
    public Set<String> names = Collections.emptySet();

    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    /** A copy of other under another id. */
    public WorkSpec(WorkSpec other, String id) {
        this.id = id;
        workerClassName = other.workerClassName;
        state = other.state;
        input = other.input;
        output = other.output;
        constraints = other.constraints;
        runAttemptCount = other.runAttemptCount;
        progress = other.progress;
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(other.tags));
        names = Collections.unmodifiableSet(new LinkedHashSet<>(other.names));
    }
}
