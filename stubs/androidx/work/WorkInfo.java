// Stand-in for WorkManager's WorkInfo.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** One work's id, state, output, tags, progress and run attempts. */
public final class WorkInfo {
    private final UUID mId;
    private final State mState;
    private final Data mOutputData;
    private final Set<String> mTags;
    /** Empty unless the work is running. */
    private final Data mProgress;
    private final int mRunAttemptCount;

    /**
     * Only state and progress have getters here; WorkManager's WorkInfo also exposes the id,
     * output, tags and run attempt count.
     */
    public WorkInfo(UUID id, State state, Data outputData, Set<String> tags, Data progress, int runAttemptCount) {
        mId = id;
        mState = state;
        mOutputData = outputData;
        mTags = new HashSet<>(tags);
        mProgress = progress;
        mRunAttemptCount = runAttemptCount;
    }

    public State getState() {
        return mState;
    }

    public Data getProgress() {
        return mProgress;
    }

    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED;

        public boolean isFinished() {
            return this == SUCCEEDED || this == FAILED || this == CANCELLED;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkInfo)) {
            return false;
        }
        WorkInfo other = (WorkInfo) o;
        return mRunAttemptCount == other.mRunAttemptCount && mId.equals(other.mId) && mState == other.mState
                && mOutputData.equals(other.mOutputData) && mTags.equals(other.mTags) && mProgress.equals(other.mProgress);
    }

    @Override
    public int hashCode() {
        int result = mId.hashCode();
        result = 31 * result + mState.hashCode();
        result = 31 * result + mOutputData.hashCode();
        result = 31 * result + mTags.hashCode();
        result = 31 * result + mProgress.hashCode();
        return 31 * result + mRunAttemptCount;
    }

    @Override
    public String toString() {
        return "WorkInfo{id='" + mId + "', state=" + mState + ", outputData=" + mOutputData + ", tags=" + mTags
                + ", progress=" + mProgress + '}';
    }
}
