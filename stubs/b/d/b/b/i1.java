// Stand-in for ExoPlayer's PlaybackParameters.
package b.d.b.b;

public final class i1 {
    /** speed */
    public final float b_4;
    /** pitch */
    public final float c;

    public i1(float speed, float pitch) {
        this.b_4 = speed;
        this.c = pitch;
    }
}
