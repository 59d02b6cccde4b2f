// Stand-in for WorkManager's WorkRequest (shortened name).
package a.j0;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import androidx.work.ListenableWorker;

/** A work's id, spec and tags, as built by a Builder. */
public abstract class o {
    public final UUID id;
    public final a.j0.r.q.k_2 spec;
    public final Set<String> tags;

    protected o(UUID id, a.j0.r.q.k_2 spec, Set<String> tags) {
        this.id = id;
        this.spec = spec;
        this.tags = tags;
    }

    /** WorkRequest.Builder. */
    public abstract static class a_2 {
        public UUID id;
        /** The work spec being built. */
        public a.j0.r.q.k_2 b;
        /** The tags; the worker's class name is always one. */
        public Set<String> c = new HashSet<>();

        protected a_2(Class<? extends ListenableWorker> workerClass) {
            id = UUID.randomUUID();
            b = new a.j0.r.q.k_2(id.toString(), workerClass.getName());
            c.add(workerClass.getName());
        }

        /** addTag. */
        public a_2 a(String tag) {
            c.add(tag);
            return this;
        }

        /** build: the request; the builder then moves on to a new id. */
        public o b() {
            o request = buildInternal();
            id = UUID.randomUUID();
            b = new a.j0.r.q.k_2(b, id.toString());
            return request;
        }

        protected abstract o buildInternal();
    }
}
