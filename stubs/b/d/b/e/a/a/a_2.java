// Stand-in for Play Core's AppUpdateInfo.
package b.d.b.e.a.a;

import android.app.PendingIntent;

public class a_2 {
    private final int updateAvailability;
    private final PendingIntent flexibleIntent;
    private final PendingIntent immediateIntent;

    public a_2(int updateAvailability, PendingIntent flexibleIntent, PendingIntent immediateIntent) {
        this.updateAvailability = updateAvailability;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
    }

    /** 1 no update, 2 update available, 3 update in progress. */
    public int o() {
        return updateAvailability;
    }

    /** The intent that starts an update of the options' type (1 immediate, 0 flexible), or null. */
    public PendingIntent j(c_2 options) {
        return options.type == 1 ? immediateIntent : options.type == 0 ? flexibleIntent : null;
    }
}
