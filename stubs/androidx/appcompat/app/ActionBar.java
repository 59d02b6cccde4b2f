// Stand-in for AppCompat's ActionBar.
package androidx.appcompat.app;

/** Passes calls to the activity's framework action bar. */
public class ActionBar {
    /**
     * Unlike AppCompat's abstract ActionBar, this only wraps the framework one.
     */
    private final android.app.ActionBar actionBar;

    public ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void m(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setTitle. */
    public void t(CharSequence title) {
        actionBar.setTitle(title);
    }
}
