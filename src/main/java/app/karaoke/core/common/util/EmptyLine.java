package app.karaoke.core.common.util;

/**
 * A blank line (nothing but whitespace) in lyrics text. Blank lines separate lyric lines.
 */
public class EmptyLine extends b.e.a.a.a_2 {
    /** Position of the line's first character in the text, -1 while unset. */
    public int start = -1;
    /** Position of the line break that ends the line, -1 while unset. */
    public int end = -1;
}
