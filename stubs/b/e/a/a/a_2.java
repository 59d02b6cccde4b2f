// Stand-in for the LRC view library's lyric line: a time in milliseconds and its text.
package b.e.a.a;

public class a_2 implements Comparable<a_2> {
    /** Time of the line in milliseconds. */
    public long a;
    /** Text of the line. */
    public String b_4;

    /** Sets the time of the line. */
    public void a(long time) {
        a = time;
    }

    @Override
    public int compareTo(a_2 other) {
        return Long.compare(a, other.a);
    }
}
