// Stand-in for Play Core's AppUpdateManager.
package b.d.b.e.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import b.d.b.e.a.i.n;
import b.d.b.e.a.i.r;

/** The store offers no update: the update info says "no update available". */
public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** A task with the update info of this app. */
    public r<a_2> a() {
        n<a_2> source = new n<>();
        source.setResult(new a_2(1, null, null));
        return source.a;
    }

    /** Starts the update flow of the given type; false when the info allows no such update. */
    public boolean b(a_2 info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        android.app.PendingIntent intent = info.j(c_2.c(updateType));
        if (intent == null) {
            return false;
        }
        activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, null, 0, 0, 0, null);
        return true;
    }
}
