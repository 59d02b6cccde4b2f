// Stand-in for ExoPlayer's MediaSource (its MediaPeriodId).
package com.google.android.exoplayer2.source;

public interface MediaSource {

    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
