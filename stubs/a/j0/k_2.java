// Stand-in for WorkManager's OneTimeWorkRequest (shortened name).
package a.j0;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import androidx.work.ListenableWorker;

public final class k_2 extends o {

    k_2(UUID id, a.j0.r.q.k_2 spec, Set<String> tags) {
        super(id, spec, tags);
    }

    /** OneTimeWorkRequest.Builder. */
    public static final class a_2 extends o.a_2 {

        public a_2(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        @Override
        protected o buildInternal() {
            return new k_2(id, b, new HashSet<>(c));
        }
    }
}
