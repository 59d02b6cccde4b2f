/*
 * Pushes each frame's animated value into the lyrics view's animationValue field, then asks the
 * view to refresh so the drawing follows the animator.
 */
package app.catalog.ui;

import android.animation.ValueAnimator;

import io.brun.cedric.karaokemymusic.ui.MyLrcView;

public class LyricsAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MyLrcView lyricsView;

    public LyricsAnimatorUpdateListener(MyLrcView view) {
        lyricsView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast assumes a float animator; any other value type makes this line throw.
        lyricsView.animationValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        lyricsView.refresh();
    }
}
