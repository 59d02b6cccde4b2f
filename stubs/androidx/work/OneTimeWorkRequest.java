// Stand-in for WorkManager's OneTimeWorkRequest.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class OneTimeWorkRequest extends WorkRequest {

    OneTimeWorkRequest(UUID id, WorkSpec spec, Set<String> tags) {
        super(id, spec, tags);
    }

    public static final class Builder extends WorkRequest.Builder {

        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        @Override
        protected WorkRequest buildInternal() {
            return new OneTimeWorkRequest(mId, mWorkSpec, new HashSet<>(mTags));
        }
    }
}
