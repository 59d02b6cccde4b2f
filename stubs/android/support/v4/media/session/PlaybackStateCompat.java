// Stand-in for the support library's PlaybackStateCompat.
package android.support.v4.media.session;

import android.os.Bundle;

/**
 * Unlike the support library's class, this one does not implement Parcelable, so it cannot be put
 * in a Bundle, Parcel or Intent.
 */
public final class PlaybackStateCompat {
    public static final long ACTION_PAUSE = 1L << 1;
    public static final long ACTION_PLAY = 1L << 2;
    public static final long ACTION_SKIP_TO_PREVIOUS = 1L << 4;
    public static final long ACTION_SKIP_TO_NEXT = 1L << 5;
    public static final long ACTION_SEEK_TO = 1L << 8;
    public static final long ACTION_PLAY_PAUSE = 1L << 9;
    public static final long ACTION_PLAY_FROM_MEDIA_ID = 1L << 10;

    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;

    private final int state;
    private final long position;
    private final float speed;
    private final long actions;
    private final CharSequence errorMessage;
    private final long updateTime;
    private final Bundle extras;

    PlaybackStateCompat(int state, long position, float speed, long actions,
            CharSequence errorMessage, long updateTime, Bundle extras) {
        this.state = state;
        this.position = position;
        this.speed = speed;
        this.actions = actions;
        this.errorMessage = errorMessage;
        this.updateTime = updateTime;
        this.extras = extras;
    }

    public int getState() {
        return state;
    }

    /** The position in milliseconds at getLastPositionUpdateTime(). */
    public long getPosition() {
        return position;
    }

    /** The SystemClock.elapsedRealtime() at which the position was taken. */
    public long getLastPositionUpdateTime() {
        return updateTime;
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    public long getActions() {
        return actions;
    }

    public CharSequence getErrorMessage() {
        return errorMessage;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private int state;
        private long position;
        private float speed;
        private long actions;
        private CharSequence errorMessage;
        private long updateTime;
        private Bundle extras;

        public Builder() {
        }

        public Builder setState(int state, long position, float playbackSpeed, long updateTime) {
            this.state = state;
            this.position = position;
            this.speed = playbackSpeed;
            this.updateTime = updateTime;
            return this;
        }

        public Builder setActions(long actions) {
            this.actions = actions;
            return this;
        }

        public Builder setErrorMessage(CharSequence errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(state, position, speed, actions, errorMessage,
                    updateTime, extras);
        }
    }
}
