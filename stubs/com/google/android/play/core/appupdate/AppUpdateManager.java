// Stand-in for Play Core's AppUpdateManager.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;

import b.d.b.e.a.i.n;

import com.google.android.play.core.tasks.Task;

/**
 * The store offers an update only when its version of the app is newer than the installed one;
 * it knows of none unless a test sets one with {@link #setStoreVersionForTest}.
 */
public class AppUpdateManager {
    private static volatile int storeVersionCode = -1;
    private final Context context;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    /** Test hook: the version code the store offers (-1: the store knows no version). */
    public static void setStoreVersionForTest(int versionCode) {
        storeVersionCode = versionCode;
    }

    /** A task with the update info of this app. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        n<AppUpdateInfo> source = new n<>();
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        // The result is decided at once, so the task is complete on return; Play Core's task
        // completes later, after the Play Store replies.
        if (storeVersionCode > installed) {
            source.setResult(new AppUpdateInfo(2, updateIntent(0), updateIntent(1)));
        } else {
            source.setResult(new AppUpdateInfo(1, null, null));
        }
        return source.a;
    }

    /** The store's update screen for the update type. */
    private PendingIntent updateIntent(int type) {
        // Opens the store's details page for the app, while Play Core's intents start its in-app
        // update flow.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .putExtra("update_type", type);
        return PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** Starts the update flow of the given type; false when the info allows no such update. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        android.app.PendingIntent intent = info.updateIntent(AppUpdateOptions.defaultOptions(updateType));
        if (intent == null) {
            return false;
        }
        activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, null, 0, 0, 0, null);
        return true;
    }
}
