// Stand-in for AndroidX VectorDrawable's ArgbEvaluator.
package androidx.vectordrawable.graphics.drawable;

/** Blends two ARGB colours as the framework evaluator does. */
public class ArgbEvaluator extends android.animation.ArgbEvaluator {
}
