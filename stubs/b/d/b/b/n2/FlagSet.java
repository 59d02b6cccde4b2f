// Stand-in for ExoPlayer's ExoFlags (the set of event flags of one listener iteration).
package b.d.b.b.n2;

import java.util.BitSet;

public final class FlagSet {
    public final BitSet flags;

    public FlagSet(BitSet flags) {
        this.flags = flags;
    }

    public static final class Builder {
        private final BitSet flags = new BitSet();

        public void add(int flag) {
            flags.set(flag);
        }

        /** build */
        public FlagSet b() {
            return new FlagSet((BitSet) flags.clone());
        }
    }
}
