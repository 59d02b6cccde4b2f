// Stand-in for FirebaseUI's helpers (preconditions, credentials client).
package b.c.a.a;

import android.content.Context;

public final class j_2 {
    private j_2() {
    }

    /** The credentials client of the context. */
    public static b.d.b.c.f.m.c_2 D(Context context) {
        return new b.d.b.c.f.m.c_2(context);
    }

    /** Returns the value, or throws NullPointerException with the message when it is null. */
    public static <T> T k(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    /** Throws IllegalStateException when the condition is false. */
    public static void l(boolean condition) {
        if (!condition) throw new IllegalStateException();
    }
}
