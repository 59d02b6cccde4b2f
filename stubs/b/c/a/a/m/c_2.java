// Stand-in for FirebaseUI's base helper activity (its intent factory).
package b.c.a.a.m;

import android.content.Context;
import android.content.Intent;

import b.c.a.a.l.a.b_2;

public class c_2 {
    /** An intent for the sign-in screen, carrying the flow parameters. */
    public static Intent H(Context context, Class<?> target, b_2 flowParams) {
        Intent intent = new Intent(b.c.a.a.j_2.k(context, "context cannot be null"), target);
        return intent.putExtra("extra_flow_params", flowParams);
    }
}
