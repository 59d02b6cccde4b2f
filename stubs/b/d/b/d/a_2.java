// Stand-in for Play Core's shared internals (component holder, preconditions, tasks, components).
package b.d.b.d;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import b.d.b.e.a.i.n;

import com.google.android.play.core.tasks.Task;

public final class a_2 {
    /** The update component, made once per process. */
    public static b.d.b.e.a.a.r a_5;

    private a_2() {
    }

    /** Throws IllegalStateException when the required module is missing. */
    public static <T> void P(T requirement, Class<T> type) {
        if (requirement == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    /** Sets the component's enabled state, without killing the app. */
    public static void N(PackageManager packageManager, ComponentName component, int state) {
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }

    /** A task failed with the exception. */
    public static <T> Task<T> c(Exception e) {
        n<T> source = new n<>();
        source.setException(e);
        return source.a;
    }
}
