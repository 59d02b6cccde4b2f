// Stand-in for AndroidX Fragment's Fragment.
package androidx.fragment.app;

/** A framework Fragment, so layouts and the activity's fragment manager host it as such. */
public class Fragment extends android.app.Fragment {
}
