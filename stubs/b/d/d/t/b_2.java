// Stand-in for Firebase's FirebaseDynamicLinks.
package b.d.d.t;

import android.content.Intent;
import android.net.Uri;

import b.d.b.c.o.i_2;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 c() {
        return INSTANCE;
    }

    /** A new link builder. */
    public a_2 a() {
        return new a_2();
    }

    /**
     * The link the intent was opened with: for a long link (one carrying a "link" query parameter)
     * its deep link, else a null result.
     */
    public i_2<c_2> b(Intent intent) {
        i_2<c_2> task = new i_2<>();
        Uri data = intent != null ? intent.getData() : null;
        String deepLink = null;
        if (data != null && data.isHierarchical()) {
            deepLink = data.getQueryParameter("link");
        }
        task.setResult(deepLink != null ? new c_2(new b.d.d.t.d.a_2(deepLink)) : null);
        return task;
    }
}
