// Stand-in for ExoPlayer's TrackSelectionArray.
package b.d.b.b.k2;

public final class l {
    /** The selection per renderer, null where a renderer has none. */
    public final h_2[] selections;

    public l(h_2... selections) {
        this.selections = selections;
    }
}
