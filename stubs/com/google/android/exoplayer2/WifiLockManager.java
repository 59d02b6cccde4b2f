// Stand-in for ExoPlayer's WifiLockManager.
package com.google.android.exoplayer2;

/**
 * The player is built with wake mode none, so it holds no Wi-Fi lock (the app holds its own).
 */
public final class WifiLockManager {
    /** Whether the player would keep Wi-Fi awake now. */
    public boolean stayAwake;

    /** With wake mode none there is no lock to take or drop. */
    public void updateWifiLock() {
    }
}
