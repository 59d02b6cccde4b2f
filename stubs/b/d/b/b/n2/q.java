// Stand-in for ExoPlayer's ListenerSet.
package b.d.b.b.n2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners of one kind, told of events on the looper's thread. Events queued while others are
 * being sent go out after them, in order.
 */
public final class q {
    /** Message: the listeners have seen all events of one iteration. */
    public static final int MSG_ITERATION_FINISHED = 0;
    /** Message: send the event in obj (flag in arg1), then release the set. */
    public static final int MSG_LAZY_RELEASE = 1;

    /** The handler on the looper's thread. */
    public final d0 b;
    /** Told, per listener, of the flags of each finished iteration. */
    public final b_2 c;
    /** The listener holders. */
    public final CopyOnWriteArraySet<c_2> d = new CopyOnWriteArraySet<>();

    private final ArrayDeque<Runnable> flushingEvents = new ArrayDeque<>();
    private final ArrayDeque<Runnable> queuedEvents = new ArrayDeque<>();
    private boolean released;

    public q(Looper looper, b_2 iterationFinishedEvent) {
        this.c = iterationFinishedEvent;
        this.b = new d0(new Handler(looper, this::handleMessage));
    }

    public void add(Object listener) {
        if (!released) {
            d.add(new c_2(listener));
        }
    }

    /** queueEvent: the event goes to the listeners present now, on the next flush. */
    public void b(final int eventFlag, final a_2 event) {
        final CopyOnWriteArraySet<c_2> snapshot = new CopyOnWriteArraySet<>(d);
        queuedEvents.add(new Runnable() {
            @Override
            public void run() {
                for (c_2 holder : snapshot) {
                    holder.invoke(eventFlag, event);
                }
            }
        });
    }

    /** flushEvents */
    public void a() {
        if (queuedEvents.isEmpty()) {
            return;
        }
        if (!b.b_4.hasMessages(MSG_ITERATION_FINISHED)) {
            b.b_4.obtainMessage(MSG_ITERATION_FINISHED).sendToTarget();
        }
        boolean recursiveFlushInProgress = !flushingEvents.isEmpty();
        flushingEvents.addAll(queuedEvents);
        queuedEvents.clear();
        if (recursiveFlushInProgress) {
            return;
        }
        while (!flushingEvents.isEmpty()) {
            flushingEvents.peekFirst().run();
            flushingEvents.removeFirst();
        }
    }

    public void sendEvent(int eventFlag, a_2 event) {
        b(eventFlag, event);
        a();
    }

    /** release */
    public void c() {
        for (c_2 holder : d) {
            holder.release(c);
        }
        d.clear();
        released = true;
    }

    private boolean handleMessage(Message message) {
        if (message.what == MSG_ITERATION_FINISHED) {
            for (c_2 holder : d) {
                holder.iterationFinished(c);
                if (b.b_4.hasMessages(MSG_ITERATION_FINISHED)) {
                    break;
                }
            }
        } else if (message.what == MSG_LAZY_RELEASE) {
            sendEvent(message.arg1, (a_2) message.obj);
            c();
        }
        return true;
    }

    /** Event: what one listener is told. */
    public interface a_2 {
        void a(Object listener);
    }

    /** IterationFinishedEvent */
    public interface b_2 {
        void a(Object listener, FlagSet eventFlags);
    }

    /** ListenerHolder */
    public static final class c_2 {
        /** The listener. */
        public final Object a;
        /** The flags of the events sent since the last finished iteration. */
        public FlagSet.Builder b = new FlagSet.Builder();
        /** Whether an iteration-finished call is owed. */
        public boolean c;
        /** Released: no more events reach the listener. */
        public boolean d;

        public c_2(Object listener) {
            this.a = listener;
        }

        void invoke(int eventFlag, a_2 event) {
            if (!d) {
                if (eventFlag != -1) {
                    b.add(eventFlag);
                }
                c = true;
                event.a(a);
            }
        }

        void iterationFinished(b_2 event) {
            if (!d && c) {
                FlagSet flags = b.b();
                b = new FlagSet.Builder();
                c = false;
                event.a(a, flags);
            }
        }

        void release(b_2 event) {
            d = true;
            if (c) {
                event.a(a, b.b());
            }
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof c_2 && a.equals(((c_2) other).a));
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }
    }
}
