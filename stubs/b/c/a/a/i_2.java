// Stand-in for FirebaseUI's IdpResponse.
package b.c.a.a;

import android.content.Intent;

import java.io.Serializable;

public class i_2 implements Serializable {
    static final String EXTRA = "extra_idp_response";

    /** The sign-in failure, or null. */
    public final Exception t;

    public i_2(Exception error) {
        this.t = error;
    }

    /** The response the sign-in screen returned, or null when it returned none. */
    public static i_2 b(Intent data) {
        return data != null ? (i_2) data.getSerializableExtra(EXTRA) : null;
    }
}
