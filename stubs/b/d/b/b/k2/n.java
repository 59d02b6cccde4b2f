// Stand-in for ExoPlayer's MappingTrackSelector (a TrackSelector).
package b.d.b.b.k2;

import b.d.b.b.i2.a0;
import b.d.b.b.i2.o0;
import b.d.b.b.n0;
import b.d.b.b.r1;
import b.d.b.b.x1;

public abstract class n {
    /** onSelectionActivated: the info of the result the player now plays with. */
    public abstract void a(Object info);

    /** selectTracks */
    public abstract o b(r1[] rendererCapabilities, o0 trackGroups, a0.a_2 periodId, x1 timeline) throws n0;
}
