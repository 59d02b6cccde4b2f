// Stand-in for FirebaseUI's AuthUI.
package b.c.a.a;

import android.content.Context;

import b.d.d.h_2;

import com.google.firebase.auth.FirebaseAuth;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class e_2 {
    /** The providers this sign-in supports. */
    public static final Set<String> a =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("google.com", "password")));
    private static final Map<h_2, e_2> INSTANCES = new HashMap<>();

    public final h_2 f;
    final FirebaseAuth auth;

    private e_2(h_2 app) {
        this.f = app;
        this.auth = FirebaseAuth.getInstance(app);
    }

    public static synchronized e_2 a(h_2 app) {
        e_2 authUi = INSTANCES.get(app);
        if (authUi == null) {
            authUi = new e_2(app);
            INSTANCES.put(app, authUi);
        }
        return authUi;
    }

    /** Signs out of the identity providers; none keeps a session here, so it is done at once. */
    public b.d.b.c.o.i_2<Void> c(Context context) {
        return b.d.b.c.d.r.f_2.D(null);
    }

    /** One sign-in provider; two are equal when their provider ids are. */
    public static class a_2 implements Serializable {
        public final String a;

        a_2(String providerId) {
            this.a = providerId;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof a_2 && a.equals(((a_2) other).a);
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }

        /** Builder of the e-mail provider. */
        public static class c_2 {
            public a_2 a() {
                return new a_2("password");
            }
        }

        /** Builder of the Google provider. */
        public static class d_2 {
            public a_2 a() {
                return new a_2("google.com");
            }
        }
    }
}
