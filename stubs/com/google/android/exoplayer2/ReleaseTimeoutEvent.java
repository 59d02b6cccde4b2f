// Stand-in for ExoPlayer's event that tells the listeners the player's release timed out.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.ListenerSet;

public final class ReleaseTimeoutEvent implements ListenerSet.Event {
    public static final ReleaseTimeoutEvent INSTANCE = new ReleaseTimeoutEvent();

    @Override
    public void invoke(Object listener) {
        ((Player.EventListener) listener).onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_UNEXPECTED, new IllegalStateException("Player release timed out.")));
    }
}
