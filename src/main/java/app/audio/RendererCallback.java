/*
 * Marker interfaces with no methods; AudioPlayer stores its callback as a Listener.
 */
package app.audio;

public interface RendererCallback {

    interface  Listener {
    }
}
