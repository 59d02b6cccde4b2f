// Stand-in for Firebase's FirebaseCrashlytics.
package com.google.firebase.crashlytics;

import b.d.d.r.j.g.v;

public class FirebaseCrashlytics {
    public final CrashlyticsCore core;

    /**
     * Public here; Firebase hands out its instance through getInstance.
     */
    public FirebaseCrashlytics() {
        this.core = new CrashlyticsCore(new v());
    }

    /** The Crashlytics core, holding its controller. */
    public static final class CrashlyticsCore {
        public final v controller;

        CrashlyticsCore(v controller) {
            this.controller = controller;
        }
    }
}
