// Stand-in for Firebase's DynamicLink.Builder.
package b.d.d.t;

import android.os.Bundle;

public class a_2 {
    /** The builder's parameters; "parameters" holds the link parameters b. */
    public final Bundle a = new Bundle();
    /** The link parameters. */
    public final Bundle b = new Bundle();

    a_2() {
        a.putBundle("parameters", b);
    }
}
