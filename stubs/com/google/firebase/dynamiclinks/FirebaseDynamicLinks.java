// Stand-in for Firebase's FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import b.d.b.c.o.i_2;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** A new link builder. */
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * The link the intent was opened with: for a long link (one carrying a "link" query parameter)
     * its deep link, else a null result.
     */
    public i_2<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        i_2<PendingDynamicLinkData> task = new i_2<>();
        Uri data = intent != null ? intent.getData() : null;
        String deepLink = null;
        // Short links give a null result here; Firebase resolves them through its service into
        // their deep link.
        if (data != null && data.isHierarchical()) {
            deepLink = data.getQueryParameter("link");
        }
        task.setResult(deepLink != null ? new PendingDynamicLinkData(new DynamicLinkData(deepLink)) : null);
        return task;
    }
}
