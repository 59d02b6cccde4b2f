// Stand-in for ExoPlayer's AudioFocusManager.
package com.google.android.exoplayer2;

/**
 * The player is built without audio attributes (the app requests audio focus itself), so it
 * requests no focus and holds none.
 */
public final class AudioFocusManager {
    public static final int PLAYER_COMMAND_DO_NOT_PLAY = -1;
    public static final int PLAYER_COMMAND_PLAY_WHEN_READY = 1;

    /** The player, null after release. */
    public Object playerControl;

    public AudioFocusManager(Object playerControl) {
        this.playerControl = playerControl;
    }

    /** The command for the player, with no focus to request. */
    public int updateAudioFocus(boolean playWhenReady, int playbackState) {
        abandonAudioFocusIfHeld();
        return playWhenReady ? PLAYER_COMMAND_PLAY_WHEN_READY : PLAYER_COMMAND_DO_NOT_PLAY;
    }

    /** None is ever held. */
    public void abandonAudioFocusIfHeld() {
    }
}
