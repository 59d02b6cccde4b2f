// Stand-in for WorkManager's Constraints (shortened name).
package a.j0;

/** What must hold before a work runs: a connected network, charging. */
public class b_2 {
    public final boolean requiresCharging;
    public final j_2 requiredNetworkType;

    public b_2(a_2 builder) {
        requiresCharging = builder.a_5;
        requiredNetworkType = builder.b;
    }

    /** Constraints.Builder. */
    public static final class a_2 {
        /** requiresCharging. */
        public boolean a_5 = false;
        /** requiredNetworkType. */
        public j_2 b = j_2.NOT_REQUIRED;
    }
}
