// Stand-in for AndroidX Fragment's FragmentManager.
package androidx.fragment.app;

/** Looks fragments up in the activity's framework fragment manager. */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }
}
