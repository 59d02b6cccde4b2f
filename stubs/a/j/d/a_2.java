// Stand-in for AndroidX core's ContextCompat.
package a.j.d;

import android.content.Context;
import android.content.Intent;

public class a_2 {
    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /** getColor */
    public static int b(Context context, int id) {
        return context.getColor(id);
    }

    /** The default colour of a colour (state list) resource. */
    public static int c(Context context, int id) {
        return context.getColorStateList(id).getDefaultColor();
    }

    /** startForegroundService */
    public static void d(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
