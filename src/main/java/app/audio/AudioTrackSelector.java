package app.audio;

import b.d.b.b.g0;
import b.d.b.b.i2.a0;
import b.d.b.b.i2.o0;
import b.d.b.b.k2.n;
import b.d.b.b.k2.o;
import b.d.b.b.n0;
import b.d.b.b.r1;
import b.d.b.b.s1;
import b.d.b.b.x1;

/**
 * Enables only renderers of type 1, one track group each in order; all others stay disabled with a
 * null selection.
 */
public class AudioTrackSelector extends n {

    public AudioTrackSelector() {
    }

    @Override
    public void a(Object info) {
    }

    @Override
    public o b(r1[] renderers,
                                            o0 trackGroups,
                                            a0.a_2 periodId, x1 timeline) throws n0 {
        boolean selected;
        final int length = renderers.length;
        final boolean[] rendererEnabledFlags = new boolean[length];
        b.d.b.b.k2.h_2[] trackSelections =
                new b.d.b.b.k2.h_2[length];
        // Give each audio renderer (type 1) the next track group, if any is left
        for (int i = 0, j = 0; i < length; i++) {
            final int type = ((g0) renderers[i]).a;
            selected = false;
            if (type == 1) {
                // j advances for every type-1 renderer even without a group: with 3 such renderers
                // and 2 groups, the third gets nothing.
                if (j < trackGroups.b) {
                    // Track 0 of the group is always the one chosen.
                    trackSelections[i] = new b.d.b.b.k2.i_2(trackGroups.c[j], 0);
                    selected = true;
                }
                j++;
            }
            rendererEnabledFlags[i] = selected;
        }

        s1[] rendererConfigurations = new s1[renderers.length];
        for (int i = 0; i < length; i++) {
            // Renderers without a selection get a null configuration.
            rendererConfigurations[i] = trackSelections[i] != null
                    ? s1.a : null;
        }
        return new o(
                rendererConfigurations, trackSelections, null);
    }
}
