// Stand-in for ExoPlayer's WakeLockManager.
package b.d.b.b;

/**
 * The player is built with wake mode none, so it holds no wake lock.
 */
public final class y1 {
    /** stayAwake: whether the player would keep the CPU awake now. */
    public boolean d;

    /** updateWakeLock: with wake mode none there is no lock to take or drop. */
    public void a() {
    }
}
