// Stand-in for ExoPlayer's MediaClock.
package b.d.b.b.n2;

import b.d.b.b.i1;

public interface t {
    /** setPlaybackParameters */
    void x(i1 playbackParameters);
}
