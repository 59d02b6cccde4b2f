// Stand-in for Mobile Ads' AdSize.
package b.d.b.c.a;

public class f_2 {
    /** The size used when no size can be worked out. */
    public static final f_2 i = new f_2(0, 0);

    private final int width;
    private final int height;
    /** Set for an anchored adaptive banner size. */
    public boolean n;

    /** A size in dp. */
    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int widthDp() {
        return width;
    }

    int heightDp() {
        return height;
    }
}
