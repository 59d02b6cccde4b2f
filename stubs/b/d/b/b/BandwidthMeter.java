// Stand-in for ExoPlayer's DefaultBandwidthMeter (files are read locally, so nothing is measured).
package b.d.b.b;

import java.util.concurrent.CopyOnWriteArrayList;

public final class BandwidthMeter {
    private final CopyOnWriteArrayList<Object> eventListeners = new CopyOnWriteArrayList<>();

    public void addEventListener(Object eventListener) {
        eventListeners.add(eventListener);
    }

    /** removeEventListener */
    public void d(Object eventListener) {
        eventListeners.remove(eventListener);
    }
}
