// Stand-in for Play Core's AppUpdateOptions.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    final int type;

    private AppUpdateOptions(int type) {
        this.type = type;
    }

    /** Default options for the update type (0 flexible, 1 immediate). */
    public static AppUpdateOptions defaultOptions(int type) {
        return new AppUpdateOptions(type);
    }
}
