// Stand-in for ExoPlayer's TrackSelectorResult.
package b.d.b.b.k2;

import b.d.b.b.s1;

public final class o {
    /** Per renderer; null disables the renderer. */
    public final s1[] rendererConfigurations;
    public final l selections;
    public final Object info;

    public o(s1[] rendererConfigurations, h_2[] selections, Object info) {
        this.rendererConfigurations = rendererConfigurations;
        this.selections = new l(selections);
        this.info = info;
    }
}
