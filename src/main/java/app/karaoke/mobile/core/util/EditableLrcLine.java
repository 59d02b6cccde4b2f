/*
 * Records whether a time was set through a, so lines left untimed can be told apart from timed
 * ones.
 */
package app.karaoke.mobile.core.util;

/**
 * A lyric line that may have no time yet. Its time is -1 and timed is false until a time is set,
 * and only a timed line gets a timecode when the lyrics are written out.
 */
public class EditableLrcLine extends b.e.a.a.a_2 {
    public boolean timed;

    /** Sets the time of the line, which makes it timed. */
    @Override
    public void a(long time) {
        super.a(time);
        timed = true;
    }
}
