// Stand-in for the Play services API whose options m1 reads.
package b.d.b.c.d;

import android.os.Bundle;

public final class e_2 {
    private e_2() {
    }

    /** The API options: the target, the listener and the extras handed to the client. */
    public static final class b_2 {
        public final Object a;
        public final Object b_4;
        public final Bundle c;

        public b_2(Object a, Object b_4, Bundle c) {
            this.a = a;
            this.b_4 = b_4;
            this.c = c;
        }
    }
}
