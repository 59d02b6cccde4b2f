// Stand-in for ExoPlayer's MediaSource (its MediaPeriodId).
package b.d.b.b.i2;

public interface a0 {

    /** MediaPeriodId */
    final class a_2 {
        public final Object periodUid;

        public a_2(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
