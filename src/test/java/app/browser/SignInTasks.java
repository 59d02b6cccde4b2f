package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Ends the sign ins a test left running, then lets the tasks queued behind them finish. A sign in
 * that fails waits and retries on AsyncTask's serial queue, and an interrupt landing during its
 * request is taken as a failed request, so its thread is interrupted in its wait until no sign in
 * runs; else the next test's tasks wait behind it, or run late against the next test's session.
 */
public final class SignInTasks {
    public static void end() throws InterruptedException {
        if (SessionManager.signInTask != null) SessionManager.signInTask.cancel(true);
        for (boolean running = true; running; Thread.sleep(10)) {
            running = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] frames = t.getValue();
                for (StackTraceElement frame : frames) {
                    if (frame.getClassName().equals(SessionManager.SignInTask.class.getName())) {
                        // Only its wait ends for sure on an interrupt.
                        if (frames[0].getMethodName().equals("sleep")) t.getKey().interrupt();
                        running = true;
                        break;
                    }
                }
            }
        }
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
