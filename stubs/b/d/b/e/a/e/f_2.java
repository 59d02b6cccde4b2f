// Stand-in for Play Core's logger.
package b.d.b.e.a.e;

import android.util.Log;

import java.util.Locale;

public class f_2 {
    private final String tag;

    public f_2(String tag) {
        this.tag = tag;
    }

    /** Logs the formatted message at the priority. */
    public void b(int priority, String format, Object[] args) {
        Log.println(priority, "PlayCore", String.format(Locale.US, tag + " : " + format, args));
    }
}
