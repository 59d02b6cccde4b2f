// Stand-in for WorkManager's Constraints.
package androidx.work;

/** What must hold before a work runs: a connected network, charging. */
public class Constraints {
    public final boolean requiresCharging;
    public final NetworkType requiredNetworkType;

    public Constraints(Builder builder) {
        requiresCharging = builder.mRequiresCharging;
        requiredNetworkType = builder.mRequiredNetworkType;
    }

    /**
     * Fields are set directly; WorkManager's builder has setters and build().
     */
    public static final class Builder {
        public boolean mRequiresCharging = false;
        public NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;
    }
}
