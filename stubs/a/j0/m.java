// Stand-in for WorkManager's WorkInfo (shortened name).
package a.j0;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** One work's id, state, output, tags, progress and run attempts. */
public final class m {
    public final UUID a;
    /** state. */
    public final a_2 b_4;
    public final d_2 c;
    public final Set<String> d;
    /** progress (empty unless the work is running). */
    public final d_2 e;
    public final int f;

    public m(UUID id, a_2 state, d_2 outputData, Set<String> tags, d_2 progress, int runAttemptCount) {
        a = id;
        b_4 = state;
        c = outputData;
        d = new HashSet<>(tags);
        e = progress;
        f = runAttemptCount;
    }

    /** WorkInfo.State. */
    public enum a_2 {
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
        if (!(o instanceof m)) {
            return false;
        }
        m other = (m) o;
        return f == other.f && a.equals(other.a) && b_4 == other.b_4 && c.equals(other.c)
                && d.equals(other.d) && e.equals(other.e);
    }

    @Override
    public int hashCode() {
        int result = a.hashCode();
        result = 31 * result + b_4.hashCode();
        result = 31 * result + c.hashCode();
        result = 31 * result + d.hashCode();
        result = 31 * result + e.hashCode();
        return 31 * result + f;
    }

    @Override
    public String toString() {
        return "WorkInfo{id='" + a + "', state=" + b_4 + ", outputData=" + c + ", tags=" + d
                + ", progress=" + e + '}';
    }
}
