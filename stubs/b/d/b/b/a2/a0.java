// Stand-in for ExoPlayer's "player released" analytics event.
package b.d.b.b.a2;

import b.d.b.b.n2.q;

public final class a0 implements q.a_2 {
    private final e1.a_2 eventTime;

    public a0(e1.a_2 eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public void a(Object listener) {
        ((e1) listener).onPlayerReleased(eventTime);
    }
}
