// Stand-in for ExoPlayer's WakeLockManager.
package com.google.android.exoplayer2;

/**
 * The player is built with wake mode none, so it holds no wake lock.
 */
public final class WakeLockManager {
    /** Whether the player would keep the CPU awake now. */
    public boolean stayAwake;

    /** With wake mode none there is no lock to take or drop. */
    public void updateWakeLock() {
    }
}
