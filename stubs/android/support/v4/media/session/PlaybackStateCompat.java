// Stand-in for the support library's PlaybackStateCompat.
package android.support.v4.media.session;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaybackStateCompat {
    public static final long ACTION_STOP = 1L;
    public static final long ACTION_PAUSE = 1L << 1;
    public static final long ACTION_PLAY = 1L << 2;
    public static final long ACTION_REWIND = 1L << 3;
    public static final long ACTION_SKIP_TO_PREVIOUS = 1L << 4;
    public static final long ACTION_SKIP_TO_NEXT = 1L << 5;
    public static final long ACTION_FAST_FORWARD = 1L << 6;
    public static final long ACTION_SET_RATING = 1L << 7;
    public static final long ACTION_SEEK_TO = 1L << 8;
    public static final long ACTION_PLAY_PAUSE = 1L << 9;
    public static final long ACTION_PLAY_FROM_MEDIA_ID = 1L << 10;
    public static final long ACTION_PLAY_FROM_SEARCH = 1L << 11;
    public static final long ACTION_SKIP_TO_QUEUE_ITEM = 1L << 12;

    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_FAST_FORWARDING = 4;
    public static final int STATE_REWINDING = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_CONNECTING = 8;
    public static final int STATE_SKIPPING_TO_PREVIOUS = 9;
    public static final int STATE_SKIPPING_TO_NEXT = 10;
    public static final int STATE_SKIPPING_TO_QUEUE_ITEM = 11;

    public static final long PLAYBACK_POSITION_UNKNOWN = -1;

    private final int state;
    private final long position;
    private final long bufferedPosition;
    private final float speed;
    private final long actions;
    private final int errorCode;
    private final CharSequence errorMessage;
    private final long updateTime;
    private final List<CustomAction> customActions;
    private final long activeItemId;
    private final Bundle extras;

    PlaybackStateCompat(int state, long position, long bufferedPosition, float speed, long actions,
            int errorCode, CharSequence errorMessage, long updateTime, List<CustomAction> customActions,
            long activeItemId, Bundle extras) {
        this.state = state;
        this.position = position;
        this.bufferedPosition = bufferedPosition;
        this.speed = speed;
        this.actions = actions;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.updateTime = updateTime;
        this.customActions = new ArrayList<>(customActions);
        this.activeItemId = activeItemId;
        this.extras = extras;
    }

    public int getState() {
        return state;
    }

    public long getPosition() {
        return position;
    }

    public long getLastPositionUpdateTime() {
        return updateTime;
    }

    public long getBufferedPosition() {
        return bufferedPosition;
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    public long getActions() {
        return actions;
    }

    public List<CustomAction> getCustomActions() {
        return Collections.unmodifiableList(customActions);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getErrorMessage() {
        return errorMessage;
    }

    public long getActiveQueueItemId() {
        return activeItemId;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "PlaybackState {state=" + state + ", position=" + position
                + ", buffered position=" + bufferedPosition + ", speed=" + speed
                + ", updated=" + updateTime + ", actions=" + actions
                + ", error code=" + errorCode + ", error message=" + errorMessage
                + ", custom actions=" + customActions + ", active item id=" + activeItemId + "}";
    }

    public static final class CustomAction {
        private final String action;
        private final CharSequence name;
        private final int icon;
        private final Bundle extras;

        CustomAction(String action, CharSequence name, int icon, Bundle extras) {
            this.action = action;
            this.name = name;
            this.icon = icon;
            this.extras = extras;
        }

        public String getAction() {
            return action;
        }

        public CharSequence getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }

        public Bundle getExtras() {
            return extras;
        }

        @Override
        public String toString() {
            return "Action:mName='" + name + ", mIcon=" + icon + ", mExtras=" + extras;
        }

        public static final class Builder {
            private final String action;
            private final CharSequence name;
            private final int icon;
            private Bundle extras;

            public Builder(String action, CharSequence name, int icon) {
                if (action == null || action.length() == 0) {
                    throw new IllegalArgumentException("You must specify an action to build a CustomAction");
                }
                if (name == null || name.length() == 0) {
                    throw new IllegalArgumentException("You must specify a name to build a CustomAction");
                }
                if (icon == 0) {
                    throw new IllegalArgumentException("You must specify an icon resource id to build a CustomAction");
                }
                this.action = action;
                this.name = name;
                this.icon = icon;
            }

            public Builder setExtras(Bundle extras) {
                this.extras = extras;
                return this;
            }

            public CustomAction build() {
                return new CustomAction(action, name, icon, extras);
            }
        }
    }

    public static final class Builder {
        private final List<CustomAction> customActions = new ArrayList<>();
        private int state;
        private long position;
        private long bufferedPosition;
        private float speed;
        private long actions;
        private int errorCode;
        private CharSequence errorMessage;
        private long updateTime;
        private long activeItemId = MediaSessionCompat.QueueItem.UNKNOWN_ID;
        private Bundle extras;

        public Builder() {
        }

        public Builder(PlaybackStateCompat source) {
            state = source.state;
            position = source.position;
            speed = source.speed;
            updateTime = source.updateTime;
            bufferedPosition = source.bufferedPosition;
            actions = source.actions;
            errorCode = source.errorCode;
            errorMessage = source.errorMessage;
            customActions.addAll(source.customActions);
            activeItemId = source.activeItemId;
            extras = source.extras;
        }

        public Builder setState(int state, long position, float playbackSpeed) {
            return setState(state, position, playbackSpeed, SystemClock.elapsedRealtime());
        }

        public Builder setState(int state, long position, float playbackSpeed, long updateTime) {
            this.state = state;
            this.position = position;
            this.updateTime = updateTime;
            this.speed = playbackSpeed;
            return this;
        }

        public Builder setBufferedPosition(long bufferedPosition) {
            this.bufferedPosition = bufferedPosition;
            return this;
        }

        public Builder setActions(long actions) {
            this.actions = actions;
            return this;
        }

        public Builder addCustomAction(String action, String name, int icon) {
            return addCustomAction(new CustomAction(action, name, icon, null));
        }

        public Builder addCustomAction(CustomAction customAction) {
            if (customAction == null) {
                throw new IllegalArgumentException("You may not add a null CustomAction to PlaybackStateCompat");
            }
            customActions.add(customAction);
            return this;
        }

        public Builder setActiveQueueItemId(long id) {
            activeItemId = id;
            return this;
        }

        public Builder setErrorMessage(CharSequence errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setErrorMessage(int errorCode, CharSequence errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(state, position, bufferedPosition, speed, actions,
                    errorCode, errorMessage, updateTime, customActions, activeItemId, extras);
        }
    }
}
