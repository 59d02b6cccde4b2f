// Stand-in for Play services' PendingResultUtil.
package b.d.b.c.f.p;

import b.d.b.c.f.m.d_2;
import b.d.b.c.o.i_2;

public final class o {
    private o() {
    }

    /** A task that completes when the call has: with null on success, else with its failure. */
    public static i_2<Void> a(d_2.Call call) {
        i_2<Void> task = new i_2<>();
        if (call.isDone()) {
            if (call.getFailure() != null) task.setException(call.getFailure());
            else task.setResult(null);
        }
        return task;
    }
}
