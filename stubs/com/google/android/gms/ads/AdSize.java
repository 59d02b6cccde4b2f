// Stand-in for Mobile Ads' AdSize.
package com.google.android.gms.ads;

public class AdSize {
    /** The size used when no size can be worked out. */
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;
    /** Set for an anchored adaptive banner size. */
    public boolean anchoredAdaptiveBanner;

    /** A size in dp. */
    public AdSize(int width, int height) {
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
