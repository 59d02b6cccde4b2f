package app.catalog.ui;

/**
 * Shared stateless callback that ignores the reward item it receives.
 */
public final class EmptyResultListener implements b.d.b.c.a.u.c_2 {
    public static final EmptyResultListener INSTANCE = new EmptyResultListener();

    @Override
    public final void a(b.d.b.c.a.u.b_2 rewardItem) {

    }
}
