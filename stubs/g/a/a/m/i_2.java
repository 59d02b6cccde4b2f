// Stand-in for the tutorial overlay library's view target: the view a step points at.
package g.a.a.m;

import android.graphics.Rect;
import android.view.View;

public class i_2 {
    public final View view;

    public i_2(View view) {
        this.view = view;
    }

    /** The view's bounds in window coordinates. */
    public Rect bounds() {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }
}
