// Stand-in for Play Billing's SKU details timeout action.
package b.a.a.a;

public final class s implements Runnable {
    private final g_2 listener;

    public s(g_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(l.k, null);
    }
}
