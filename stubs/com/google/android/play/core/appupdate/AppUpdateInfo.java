// Stand-in for Play Core's AppUpdateInfo.
package com.google.android.play.core.appupdate;

import android.app.PendingIntent;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final PendingIntent flexibleIntent;
    private final PendingIntent immediateIntent;

    public AppUpdateInfo(int updateAvailability, PendingIntent flexibleIntent, PendingIntent immediateIntent) {
        this.updateAvailability = updateAvailability;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
    }

    /** 1 no update, 2 update available, 3 update in progress. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** The intent that starts an update of the options' type (1 immediate, 0 flexible), or null. */
    public PendingIntent updateIntent(AppUpdateOptions options) {
        return options.type == 1 ? immediateIntent : options.type == 0 ? flexibleIntent : null;
    }
}
