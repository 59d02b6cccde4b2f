// Stand-in for Crashlytics' record-non-fatal job.
package b.d.d.r.j.g;

import java.util.Date;

public class x implements Runnable {
    private final v controller;
    private final Date time;
    private final Throwable error;
    private final Thread thread;

    public x(v controller, Date time, Throwable error, Thread thread) {
        this.controller = controller;
        this.time = time;
        this.error = error;
        this.thread = thread;
    }

    @Override
    public void run() {
        controller.recordNonFatal(time, error, thread);
    }
}
