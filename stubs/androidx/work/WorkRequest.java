// Stand-in for WorkManager's WorkRequest.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** A work's id, spec and tags, as built by a Builder. */
public abstract class WorkRequest {
    public final UUID mId;
    public final WorkSpec mWorkSpec;
    public final Set<String> mTags;

    protected WorkRequest(UUID id, WorkSpec spec, Set<String> tags) {
        this.mId = id;
        this.mWorkSpec = spec;
        this.mTags = tags;
    }

    public abstract static class Builder {
        public UUID mId;
        /** The work spec being built. */
        public WorkSpec mWorkSpec;
        /** The tags; the worker's class name is always one. */
        public Set<String> mTags = new HashSet<>();

        protected Builder(Class<? extends ListenableWorker> workerClass) {
            mId = UUID.randomUUID();
            mWorkSpec = new WorkSpec(mId.toString(), workerClass.getName());
            mTags.add(workerClass.getName());
        }

        public Builder addTag(String tag) {
            mTags.add(tag);
            return this;
        }

        /** The request; the builder then moves on to a new id. */
        public WorkRequest build() {
            WorkRequest request = buildInternal();
            mId = UUID.randomUUID();
            mWorkSpec = new WorkSpec(mWorkSpec, mId.toString());
            return request;
        }

        protected abstract WorkRequest buildInternal();
    }
}
