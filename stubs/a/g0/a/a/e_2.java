// Stand-in for AndroidX VectorDrawable's ArgbEvaluator (shortened name).
package a.g0.a.a;

import android.animation.ArgbEvaluator;

/** Blends two ARGB colours as the framework evaluator does. */
public class e_2 extends ArgbEvaluator {
}
