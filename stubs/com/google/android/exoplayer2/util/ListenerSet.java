// Stand-in for ExoPlayer's ListenerSet.
package com.google.android.exoplayer2.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners of one kind, told of events on the looper's thread. Events queued while others are
 * being sent go out after them, in order.
 */
public final class ListenerSet {
    /** Message: the listeners have seen all events of one iteration. */
    public static final int MSG_ITERATION_FINISHED = 0;
    /** Message: send the event in obj (flag in arg1), then release the set. */
    public static final int MSG_LAZY_RELEASE = 1;

    /** The handler on the looper's thread. */
    public final SystemHandlerWrapper handler;
    /** Told, per listener, of the flags of each finished iteration. */
    public final IterationFinishedEvent iterationFinishedEvent;
    /** The listener holders. */
    public final CopyOnWriteArraySet<ListenerHolder> listeners = new CopyOnWriteArraySet<>();

    private final ArrayDeque<Runnable> flushingEvents = new ArrayDeque<>();
    private final ArrayDeque<Runnable> queuedEvents = new ArrayDeque<>();
    private boolean released;

    public ListenerSet(Looper looper, IterationFinishedEvent iterationFinishedEvent) {
        this.iterationFinishedEvent = iterationFinishedEvent;
        this.handler = new SystemHandlerWrapper(new Handler(looper, this::handleMessage));
    }

    public void add(Object listener) {
        if (!released) {
            // A null listener is not checked here, while ExoPlayer's add rejects it through
            // checkNotNull.
            listeners.add(new ListenerHolder(listener));
        }
    }

    /** The event goes to the listeners present now, on the next flush. */
    public void queueEvent(final int eventFlag, final Event event) {
        final CopyOnWriteArraySet<ListenerHolder> snapshot = new CopyOnWriteArraySet<>(listeners);
        queuedEvents.add(new Runnable() {
            @Override
            public void run() {
                for (ListenerHolder holder : snapshot) {
                    holder.invoke(eventFlag, event);
                }
            }
        });
    }

    public void flushEvents() {
        if (queuedEvents.isEmpty()) {
            return;
        }
        if (!handler.handler.hasMessages(MSG_ITERATION_FINISHED)) {
            handler.handler.obtainMessage(MSG_ITERATION_FINISHED).sendToTarget();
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

    public void sendEvent(int eventFlag, Event event) {
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public void release() {
        for (ListenerHolder holder : listeners) {
            holder.release(iterationFinishedEvent);
        }
        listeners.clear();
        released = true;
    }

    private boolean handleMessage(Message message) {
        if (message.what == MSG_ITERATION_FINISHED) {
            for (ListenerHolder holder : listeners) {
                holder.iterationFinished(iterationFinishedEvent);
                if (handler.handler.hasMessages(MSG_ITERATION_FINISHED)) {
                    break;
                }
            }
        } else if (message.what == MSG_LAZY_RELEASE) {
            sendEvent(message.arg1, (Event) message.obj);
            release();
        }
        return true;
    }

    /** What one listener is told. */
    public interface Event {
        void invoke(Object listener);
    }

    public interface IterationFinishedEvent {
        void invoke(Object listener, ExoFlags eventFlags);
    }

    public static final class ListenerHolder {
        public final Object listener;
        /** The flags of the events sent since the last finished iteration. */
        public ExoFlags.Builder flagsBuilder = new ExoFlags.Builder();
        /** Whether an iteration-finished call is owed. */
        public boolean needsIterationFinishedEvent;
        /** No more events reach the listener. */
        public boolean released;

        public ListenerHolder(Object listener) {
            this.listener = listener;
        }

        void invoke(int eventFlag, Event event) {
            if (!released) {
                if (eventFlag != -1) {
                    flagsBuilder.add(eventFlag);
                }
                needsIterationFinishedEvent = true;
                event.invoke(listener);
            }
        }

        void iterationFinished(IterationFinishedEvent event) {
            if (!released && needsIterationFinishedEvent) {
                ExoFlags flags = flagsBuilder.build();
                flagsBuilder = new ExoFlags.Builder();
                needsIterationFinishedEvent = false;
                event.invoke(listener, flags);
            }
        }

        void release(IterationFinishedEvent event) {
            released = true;
            if (needsIterationFinishedEvent) {
                event.invoke(listener, flagsBuilder.build());
            }
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof ListenerHolder && listener.equals(((ListenerHolder) other).listener));
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }
}
