// Stand-in for WorkManager's WorkerParameters.
package androidx.work;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** What a worker is given: its id, input, tags, attempt count and where to report progress. */
public final class WorkerParameters {
    private final UUID id;
    private final Data inputData;
    private final Set<String> tags;
    private final int runAttemptCount;
    private final ProgressUpdater progressUpdater;

    public WorkerParameters(UUID id, Data inputData, Collection<String> tags, int runAttemptCount,
                            ProgressUpdater progressUpdater) {
        this.id = id;
        this.inputData = inputData;
        this.tags = new HashSet<>(tags);
        this.runAttemptCount = runAttemptCount;
        this.progressUpdater = progressUpdater;
    }

    public UUID getId() {
        return id;
    }

    public Data getInputData() {
        return inputData;
    }

    public Set<String> getTags() {
        return tags;
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }

    public ProgressUpdater getProgressUpdater() {
        return progressUpdater;
    }
}
