// Stand-in for ExoPlayer's DefaultBandwidthMeter (files are read locally, so nothing is measured).
package com.google.android.exoplayer2.upstream;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DefaultBandwidthMeter {
    private final CopyOnWriteArrayList<Object> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners are stored here but never called, unlike ExoPlayer's meter.
     */
    public void addEventListener(Object eventListener) {
        eventListeners.add(eventListener);
    }

    public void removeEventListener(Object eventListener) {
        eventListeners.remove(eventListener);
    }
}
