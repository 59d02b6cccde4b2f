// Stand-in for ExoPlayer's AudioFocusManager.
package b.d.b.b;

/**
 * The player is built without audio attributes (the app requests audio focus itself), so it
 * requests no focus and holds none.
 */
public final class e0 {
    public static final int PLAYER_COMMAND_DO_NOT_PLAY = -1;
    public static final int PLAYER_COMMAND_PLAY_WHEN_READY = 1;

    /** playerControl: the player, null after release. */
    public Object c;

    public e0(Object playerControl) {
        this.c = playerControl;
    }

    /** updateAudioFocus: the command for the player, with no focus to request. */
    public int e(boolean playWhenReady, int playbackState) {
        a();
        return playWhenReady ? PLAYER_COMMAND_PLAY_WHEN_READY : PLAYER_COMMAND_DO_NOT_PLAY;
    }

    /** abandonAudioFocusIfHeld: none is ever held. */
    public void a() {
    }
}
