// Stand-in for Play Core's ReviewManager.
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

import b.d.b.e.a.g.h_2;

public class ReviewManager {
    /** The client of the store's review service. */
    public final h_2 service;
    /** Where the review flow's result arrives. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReviewManager(h_2 service) {
        this.service = service;
    }
}
