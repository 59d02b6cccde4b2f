// Stand-in for ExoPlayer's WifiLockManager.
package b.d.b.b;

/**
 * The player is built with wake mode none, so it holds no Wi-Fi lock (the app holds its own).
 */
public final class z1 {
    /** stayAwake: whether the player would keep Wi-Fi awake now. */
    public boolean d;

    /** updateWifiLock: with wake mode none there is no lock to take or drop. */
    public void a() {
    }
}
