// Stand-in for ExoPlayer's ExoFlags (the set of event flags of one listener iteration).
package com.google.android.exoplayer2.util;

import java.util.BitSet;

public final class ExoFlags {
    public final BitSet flags;

    public ExoFlags(BitSet flags) {
        this.flags = flags;
    }

    public static final class Builder {
        private final BitSet flags = new BitSet();

        public void add(int flag) {
            flags.set(flag);
        }

        public ExoFlags build() {
            return new ExoFlags((BitSet) flags.clone());
        }
    }
}
